/*
 * Maps the three maintenance modes (1, 2, 3) to a screen title and a category id string; any other
 * value falls back to the results for mode 1, its title and catid "2".
 */
package com.zalbezo.xuanyun.Tools;

public class EnumDefine {

	static public int MaintainCar = 1;
	static public int ZsSearch = 2;
	static public int Clearmaintain = 3;
	static public String mtActTypeKey = "mtActTypeKey";

	static public String actTitleid(int mtActType) {
		String title = "汽修保养";
		switch (mtActType) {
		case 1: // 汽修保养
		{
			title = "汽修保养";
		}
			break;
		case 2: // 正时检查
		{
			title = "正时速查";
		}
			break;
		case 3: // 清除保养归零
		{
			title = "保养归零";
		}
			break;
		default:
			break;
		}
		return title;
	}

	static public String maintainCatid(int mtActType) {
		String catid = "2";
		switch (mtActType) {
		case 1: // 汽修保养
		{
			catid = "2";
		}
			break;
		case 2: // 正时检查
		{
			catid = "3";
		}
			break;
		case 3: // 保养归零
		{
			catid = "4";
		}
			break;
		default:
			break;
		}
		return catid;

	}

}
