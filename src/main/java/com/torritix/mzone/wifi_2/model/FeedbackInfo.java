/*
 * Serializable holder for one piece of feedback, with public String fields and a boolean isTry, so
 * it can be passed as a whole between components.
 */
package com.torritix.mzone.wifi_2.model;

import java.io.Serializable;

public class FeedbackInfo implements Serializable{
	public String xl; // 性价比
	public String fw;//服务
	public String dw;//兑现
	public String hj;//环境
	public String id;//用户id
	public String time;//时间
	public String mac;
	public String feedback;//总的反馈
	public boolean isTry; //试用
	public String comment; //留言
}
