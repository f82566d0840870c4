package com.zalneno.smw.model;

import java.io.Serializable;

/** A published event (question): its id and when it was made. */
public class EventModel implements Serializable {
	private String eventId;
	private String createTime;

	public String getEventId() {
		return eventId;
	}

	public String getCreateTime() {
		return createTime;
	}
}
