package com.ixvirex.entry;

import java.io.Serializable;

public class DriverInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public long driverId = 0; // 司机id
	public String driverNo = ""; // 司机工号
	public String IDs = ""; // 身份证
	public String driverName = ""; // 司机姓名
	public String carNo = ""; // 车牌号
	public String carType = ""; // 车型
	public String mobile = ""; // 联系电话
	public String idsPic1 = ""; // 身份证
	public String idsPic2 = ""; // 身份证照片
	public String otherPic1 = ""; // 从业资格证照片
	public String otherPic2 = ""; // 驾驶证照片
	public String carNoPic = ""; // 车牌号
	public double lat = 0.0;
	public double lng = 0.0;
}
