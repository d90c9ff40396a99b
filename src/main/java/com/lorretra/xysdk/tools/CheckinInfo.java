/*
 * Holds a check-in task's done flag, category and date; only done has a getter, so category and
 * date come back out only through toString.
 */
package com.lorretra.xysdk.tools;

public class CheckinInfo {
	private int done;
	private String category;
	private String taskDate;

	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setTaskDate(String taskdate) {
		this.taskDate = taskdate;
	}
	/**
	 * Prints the date under the label "taskdate".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CheckinInfo [");
		sb.append("done=");
		sb.append(done);
		sb.append(", ");
		sb.append("taskdate=");
		sb.append(taskDate);
		sb.append(", ");
		sb.append("category=");
		sb.append(category);
		sb.append("]");
		return sb.toString();
	}
}
