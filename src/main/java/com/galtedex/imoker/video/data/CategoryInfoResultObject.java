/*
 * Maps the special-category response shown in the sample below: respseStatus, respseDesc and a
 * resultObject array whose entries become SpecialCategoryInfo objects. Each of these three is
 * reached only through plain accessors.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

//{
//    "respseStatus": "200",
//    "respseDesc": null,
//    "resultObject": [
//        {
//            "id": "780869",
//            "categoryCode": "22",
//            "categoryName": "专题测试2",
//            "levels": "2",
//            "sortCode": "105",
//            "categroyType": "1",
//            "creationTime": "2014-04-21"
//        },
//        {
//            "id": "783505",
//            "categoryCode": "11",
//            "categoryName": "专题测试1",
//            "levels": "2",
//            "sortCode": "106",
//            "categroyType": "1",
//            "creationTime": "2014-05-04"
//        }
//    ]
//}

public class CategoryInfoResultObject implements IData {
	/**
	 * Keeps the array order of the response; in the sample, two entries arrive in this list.
	 */
	private ArrayList<SpecialCategoryInfo> resultObject;
	/**
	 * The sample carries null here even with status 200, so read it without assuming it is filled.
	 */
	private String respseDesc;
	/**
	 * The sample sends status as the quoted string "200", which is why it is held as a String.
	 */
	private String respseStatus;

	public void setRespseStatus(String respseStatus) {
		this.respseStatus = respseStatus;
	}

	public String getRespseStatus() {
		return respseStatus;
	}

	public void setRespseDesc(String respseDesc) {
		this.respseDesc = respseDesc;
	}

	public String getRespseDesc() {
		return respseDesc;
	}

	public void setResultObject(ArrayList<SpecialCategoryInfo> resultObject) {
		this.resultObject = resultObject;
	}

	public ArrayList<SpecialCategoryInfo> getResultObject() {
		return resultObject;
	}
}
