package com.zalneno.smw.template.T1000.model;

/** An SMS code request: its business type ("08" SMS login, "03"/"04" register, "01" bind a phone, ...). */
public class MsgCode {
	public String BUSINESS_TYPE;
}
