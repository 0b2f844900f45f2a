/*
 * Maps one saved speed-test result to an ORMLite table row: the network type, operator name,
 * measured speed, an assessment value, a creation time and a soft-delete flag. The factory and the
 * four-argument constructor fill every column but the id, which ORMLite assigns on insert.
 * HistoryDataHelper filters rows on the flag and orders them by the id.
 */
package com.rallario.speedtest.partner.history;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class History {

	// you can use an other constuctor

	public static History create(int networkType, String networkOperator, double speed, int assessment)
    {
         return new History(networkType, networkOperator, speed, assessment);
    }
	// this value is set by the ORM lite class
    @DatabaseField(generatedId = true, unique = true)
    private int mId;

    @DatabaseField
    private Date mCreateDate;

    @DatabaseField
    private String mNetworkOperator;

    @DatabaseField
    private Double mSpeed;

    @DatabaseField
    private int mNetworkType;

    @DatabaseField
    private int mAssessment;

    @DatabaseField
    private boolean mFakeDelete;

    /**
     * ORMLite needs a no-argument constructor to build objects from the rows it reads.
     */
    public History(){

    }

    public History(int networkType, String networkOperator, double speed, int assessment)
    {
         this.mNetworkType = networkType;
         this.mSpeed = speed;

         this.mNetworkOperator = networkOperator;

         this.mAssessment = assessment;
         // The timestamp is taken when the object is built, not when the row is inserted.
         this.mCreateDate = new Date();
         mFakeDelete = false;
    }

    public int getAssessment() {
		return this.mAssessment;
	}

    public Date getCreateDate() {
		return this.mCreateDate;
	}

    public int getId() {
		return mId;
	}

    public String getNetworkOperator() {
		return mNetworkOperator;
	}

    public int getNetworkType() {
		return mNetworkType;
	}

    public Double getSpeed() {
		return mSpeed;
	}

	public void setFakeDelete(boolean fakeDelete) {
		this.mFakeDelete = fakeDelete;
	}




}
