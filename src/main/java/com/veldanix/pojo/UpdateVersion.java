/*
 * Holds an update-check answer as three strings: whether a new version exists, the APK location
 * and the version name. All three are null until set.
 */
package com.veldanix.pojo;

//升级检测返回
public class UpdateVersion {
	/**
	 * HaveNewVersion is text, so callers must test it by string comparison, not as a boolean.
	 */
	private String HaveNewVersion;

	public String getHaveNewVersion() {
		return HaveNewVersion;
	}

	public void setHaveNewVersion(String haveNewVersion) {
		HaveNewVersion = haveNewVersion;
	}

	private String APKUrl;

	public String getAPKUrl() {
		return APKUrl;
	}

	public void setAPKUrl(String aPKUrl) {
		APKUrl = aPKUrl;
	}

	private String VersionName;

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
}
