/*
 * Holds one schedule entry as public fields: code, time, level, content, state and remark. The
 * six-argument constructor copies each argument in order, and the empty constructor leaves every
 * field at its default.
 */
package com.example.entity;

import java.util.Date;

public class Schedule {
	public int code;
	public Date time;
	public int level;
	public String content;
	public int state; 
	public String remark;
	public Schedule()
	{
		
	}
	//Schedule(代码,时间,级别,内容,执行状态,备注
	public Schedule(int code,Date time,int level,String content,int state,String remark)
	{
		this.code=code;
		this.time=time;
		this.level=level;
		this.content=content;
		this.state=state;
		this.remark=remark;
	}
}
