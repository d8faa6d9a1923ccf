package com.veldanix.tachograph.baseVideoInfo;

/**
 * 扫描接口
 */
public interface IScanInfo {
	/**
	 * 返回检测结果标识
	 * 
	 * @param flag 结果标识，见NetWorkFlag
	 */
	void scanResultInfo(int flag);
}
