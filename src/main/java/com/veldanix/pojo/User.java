/*
 * Describes a user as one row of the xUtils-mapped table "User", with each annotated field stored
 * in the column named in its annotation, plus a Devices list that has no column annotation. Every
 * column value is a String, including counts, dates, states and remaining-day figures, so any
 * numeric or date use needs parsing by the caller. Each field has a plain getter and setter that
 * store and return the reference unchanged. The class is Serializable with a fixed version id.
 */
package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * The table name and every column name are given explicitly, so renaming a Java field leaves the
 * stored column name unchanged. Changing an annotation string, by contrast, changes the column
 * xUtils reads and writes.
 */
@Table(name = "User")
public class User extends EntityBase implements Serializable {

	/**
	 * Fixing the serial version keeps serialized User objects readable after compatible field
	 * changes. Without it, the JVM would derive an id from the class shape, and any edit would
	 * break old data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * UserID is an ordinary column in this class and carries no id annotation here.
	 */
	@Column(column = "UserID")
	private String UserID;
	@Column(column = "UserName")
	private String UserName;
	@Column(column = "RoleName")
	private String RoleName;
	/**
	 * Password is a column like any other, written exactly as the setter received it.
	 */
	@Column(column = "Password")
	private String Password;

	@Column(column = "Sex")
	private String Sex;

	@Column(column = "Tel")
	private String Tel;

	@Column(column = "Address")
	private String Address;

	@Column(column = "IDCategory")
	private String IDCategory;

	/**
	 * IDCategory and IDNumber are separate columns, and nothing here checks that the number fits
	 * the category.
	 */
	@Column(column = "IDNumber")
	private String IDNumber;

	@Column(column = "DriverLicense")
	private String DriverLicense;

	/**
	 * DriverLicenseFrom and DriverLicenseTo bound a range as text, and no ordering between them is
	 * enforced.
	 */
	@Column(column = "DriverLicenseFrom")
	private String DriverLicenseFrom;

	@Column(column = "DriverLicenseTo")
	private String DriverLicenseTo;

	@Column(column = "ParentID")
	private String ParentID;

	@Column(column = "CreatedBy")
	private String CreatedBy;

	@Column(column = "CreateTime")
	private String CreateTime;

	/**
	 * The counter fields from here through CurrentMonthFinishCount are numbers held as strings.
	 * Summing or comparing them needs parsing, for example Integer.parseInt, and a null means the
	 * value was never set.
	 */
	@Column(column = "NoTakePhoto")
	private String NoTakePhoto;

	@Column(column = "BuyNoTakePhoto")
	private String BuyNoTakePhoto;

	@Column(column = "BuyPhoto")
	private String BuyPhoto;

	@Column(column = "NoFinishCount")
	private String NoFinishCount;// 作业未开始

	@Column(column = "FinishCount")
	private String FinishCount;

	@Column(column = "CurrentMonthTakePhoto")
	private String CurrentMonthTakePhoto;

	/**
	 * CurrentMonthAll is stored independently of CurrentMonthFinishCount and
	 * CurrentMonthTakePhoto, and no total is derived from the parts.
	 */
	@Column(column = "CurrentMonthAll")
	private String CurrentMonthAll;

	@Column(column = "CurrentMonthFinishCount")
	private String CurrentMonthFinishCount;

	/**
	 * Unlike the other fields, this one starts with a lower-case letter, and its column name
	 * matches it exactly, including case.
	 */
	@Column(column = "lastLoginTime")
	private String lastLoginTime;

	/**
	 * Each alert phone number has its own state column beside it, so a number and its state are
	 * set separately and can disagree.
	 */
	@Column(column = "AlertTel")
	private String AlertTel;

	@Column(column = "AlertTelState")
	private String AlertTelState;

	@Column(column = "AlertFamilyTel")
	private String AlertFamilyTel;

	@Column(column = "AlertFamilyTelState")
	private String AlertFamilyTelState;

	/**
	 * Each service keeps state, end date and remaining days as three separate strings, and
	 * remaining days is not computed from the end date here. Updating an end date without its
	 * remaining-days partner leaves the old count in place.
	 */
	@Column(column = "PositionServiceState")
	private String PositionServiceState;

	@Column(column = "PositionServiceEndDate")
	private String PositionServiceEndDate;

	@Column(column = "AlertServiceState")
	private String AlertServiceState;

	@Column(column = "AlertServiceEndDate")
	private String AlertServiceEndDate;

	@Column(column = "PositionServiceRemainDays")
	private String PositionServiceRemainDays;

	@Column(column = "AlertServiceRemainDays")
	private String AlertServiceRemainDays;

	@Column(column = "ServerName")
	private String ServerName;

	private List<ClientDeviceInfo> Devices;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getCurrentMonthFinishCount() {
		return this.CurrentMonthFinishCount;
	}

	public void setCurrentMonthFinishCount(String currentMonthFinishCount) {
		this.CurrentMonthFinishCount = currentMonthFinishCount;
	}

	public String getCurrentMonthTakePhoto() {
		return this.CurrentMonthTakePhoto;
	}

	public void setCurrentMonthTakePhoto(String currentMonthTakePhoto) {
		this.CurrentMonthTakePhoto = currentMonthTakePhoto;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		this.Tel = tel;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getIDCategory() {
		return IDCategory;
	}

	public void setIDCategory(String iDCategory) {
		this.IDCategory = iDCategory;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		this.IDNumber = iDNumber;
	}

	public String getDriverLicense() {
		return DriverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.DriverLicense = driverLicense;
	}

	public String getDriverLicenseFrom() {
		return DriverLicenseFrom;
	}

	public void setDriverLicenseFrom(String driverLicenseFrom) {
		this.DriverLicenseFrom = driverLicenseFrom;
	}

	public String getDriverLicenseTo() {
		return DriverLicenseTo;
	}

	public void setDriverLicenseTo(String driverLicenseTo) {
		this.DriverLicenseTo = driverLicenseTo;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		this.RoleName = roleName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		this.ParentID = parentID;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		this.CreatedBy = createdBy;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getCurrentMonthAll() {
		return CurrentMonthAll;
	}

	public void setCurrentMonthAll(String currentMonthAll) {
		this.CurrentMonthAll = currentMonthAll;
	}

	public String getNoFinishCount() {
		return this.NoFinishCount;
	}

	public void setNoFinishCount(String noFinishCount) {
		this.NoFinishCount = noFinishCount;
	}

	public String getFinishCount() {
		return this.FinishCount;
	}

	public void setFinishCount(String finishCount) {
		this.FinishCount = finishCount;
	}

	public String getNoTakePhoto() {
		return NoTakePhoto;
	}

	public void setNoTakePhoto(String noTakePhoto) {
		this.NoTakePhoto = noTakePhoto;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this User.
	 */
	public List<ClientDeviceInfo> getDevices() {
		return this.Devices;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list are visible here.
	 */
	public void setDevices(List<ClientDeviceInfo> devices) {
		this.Devices = devices;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getBuyPhoto() {
		return BuyPhoto;
	}

	public void setBuyPhoto(String buyPhoto) {
		this.BuyPhoto = buyPhoto;
	}

	public String getBuyNoTakePhoto() {
		return BuyNoTakePhoto;
	}

	public void setBuyNoTakePhoto(String buyNoTakePhoto) {
		this.BuyNoTakePhoto = buyNoTakePhoto;
	}

	public String getAlertTel() {
		return AlertTel;
	}

	public void setAlertTel(String alertTel) {
		this.AlertTel = alertTel;
	}

	public String getAlertTelState() {
		return AlertTelState;
	}

	public void setAlertTelState(String alertTelState) {
		this.AlertTelState = alertTelState;
	}

	public String getAlertFamilyTel() {
		return AlertFamilyTel;
	}

	public void setAlertFamilyTel(String alertFamilyTel) {
		this.AlertFamilyTel = alertFamilyTel;
	}

	public String getAlertFamilyTelState() {
		return AlertFamilyTelState;
	}

	public void setAlertFamilyTelState(String alertFamilyTelState) {
		this.AlertFamilyTelState = alertFamilyTelState;
	}

	public String getPositionServiceState() {
		return PositionServiceState;
	}

	public void setPositionServiceState(String positionServiceState) {
		this.PositionServiceState = positionServiceState;
	}

	public String getPositionServiceEndDate() {
		return PositionServiceEndDate;
	}

	public void setPositionServiceEndDate(String positionServiceEndDate) {
		this.PositionServiceEndDate = positionServiceEndDate;
	}

	public String getAlertServiceState() {
		return AlertServiceState;
	}

	public void setAlertServiceState(String alertServiceState) {
		this.AlertServiceState = alertServiceState;
	}

	public String getAlertServiceEndDate() {
		return AlertServiceEndDate;
	}

	public void setAlertServiceEndDate(String alertServiceEndDate) {
		this.AlertServiceEndDate = alertServiceEndDate;
	}

	public String getAlertServiceRemainDays() {
		return AlertServiceRemainDays;
	}

	public void setAlertServiceRemainDays(String alertServiceRemainDays) {
		this.AlertServiceRemainDays = alertServiceRemainDays;
	}

	public String getPositionServiceRemainDays() {
		return PositionServiceRemainDays;
	}

	public void setPositionServiceRemainDays(String positionServiceRemainDays) {
		this.PositionServiceRemainDays = positionServiceRemainDays;
	}

	public String getServerName() {
		return ServerName;
	}

	public void setServerName(String serverName) {
		this.ServerName = serverName;
	}
}
