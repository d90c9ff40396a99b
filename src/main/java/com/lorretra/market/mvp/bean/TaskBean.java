/*
 * Describes one download task: a task id, a time window given by starttime and endtime, and the
 * game it targets (package name, title, icon and download URL). It is a plain data holder with a
 * getter and setter for every field. Nothing checks that endtime comes after starttime or that the
 * strings are non-null.
 */
package com.lorretra.market.mvp.bean;

/**
 * Description: 任务列表
 */
public class TaskBean {
    /**
     * Both times are longs that default to 0 when never set. Read 0 as "no value given" rather
     * than as a real time.
     */
    private long starttime;  //开始时间
    private long endtime;   //结束时间
    private String taskid;   //任务id
    private String packagename;  //任务所要下载的游戏的包名
    private String title;  //任务标题（游戏名）
    private String icon;  //任务图标（游戏图标）
    private String url;  //下载的链接

    public long getEndtime() {
        return endtime;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
