/*
 * Represents one command entry as strings: the target SIM number, the command in plain and raw
 * form, its status, the reply in plain and raw form, send and reply times, creator fields, an
 * identify code, an image path and a row number. Each field has a plain getter and setter, and all
 * values start null.
 */
package com.veldanix.pojo;

public class UserComand {

	private String ID;
	private String SimNumber;
	/**
	 * Command and CommandRaw, like Reply and ReplyRaw, are stored separately. Neither form is
	 * derived from the other, so the caller must set both.
	 */
	private String Command;
	private String CommandRaw;
	private String Status;
	private String ReplyRaw;
	private String Reply;
	/**
	 * ReplyTime and SendTime are text, and no order between them is checked.
	 */
	private String ReplyTime;
	private String SendTime;
	private String CreatedBy;
	private String CreatedTime;
	private String IdentifyCode;
	// 图片路径
    private String Url;
    
    /**
     * RowNumber is text as well, so sorting by it needs parsing first: as strings, "10" sorts
     * before "9".
     */
    private String RowNumber;

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSimNumber() {
		return SimNumber;
	}

	public void setSimNumber(String simNumber) {
		SimNumber = simNumber;
	}

	public String getCommand() {
		return Command;
	}

	public void setCommand(String command) {
		Command = command;
	}

	public String getCommandRaw() {
		return CommandRaw;
	}

	public void setCommandRaw(String commandRaw) {
		CommandRaw = commandRaw;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getReplyRaw() {
		return ReplyRaw;
	}

	public void setReplyRaw(String replyRaw) {
		ReplyRaw = replyRaw;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getIdentifyCode() {
		return IdentifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		IdentifyCode = identifyCode;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
