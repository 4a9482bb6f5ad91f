/*
 * Holds one treatment's location key, time, coordinates and report number for display, and
 * toString turns them into a single summary line. Nothing here reads or writes storage; values
 * arrive only through the constructor and the setters.
 */
package com.melrelia.android.prius;

import com.melrelia.android.util.Utils;

import java.util.Date;

public class SOLTTreatmentDisplay
{
	private Integer serviceOrderTicketLocationTreatmentPK;
	private Integer serviceOrderTicketLocationPK;
	private Date treatmentTime;
	private Double latitude;
	private Double longitude;
	private Integer reportNo;

	/**
	 * Takes every field except the treatment key.
	 */
	public SOLTTreatmentDisplay(Integer serviceOrderTicketLocationPK, Date treatmentTime, Double latitude, Double longitude, Integer reportNo)
	{
		super();
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
		this.treatmentTime = treatmentTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.reportNo = reportNo;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Date getTreatmentTime() {
		return treatmentTime;
	}

	public void setTreatmentTime(Date treatmentTime) {
		this.treatmentTime = treatmentTime;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getReportNo() {
		return reportNo;
	}

	public void setReportNo(Integer reportNo) {
		this.reportNo = reportNo;
	}

	@Override
	public String toString()
	{
		// Yields text like "id 12, at <time>, lat:<lat>, long:<long>". Each coordinate is
		// formatted by Utils.toDisplay with 3 passed as its second argument, and a null reportNo
		// appears as "null".
		String result = "id "+this.reportNo+", at "+Utils.toDisplayTime(this.treatmentTime)+", lat:"+Utils.toDisplay(this.latitude, 3)+", long:"+Utils.toDisplay(this.longitude, 3);
		return result;
	}
}
