/*
 * Holds the reply listing install tasks for the draw: rc from BaseResultBean plus data, whose
 * entries each name a task, the package to install, the game and where it comes from, and a
 * status.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 抽奖任务: tasks that ask the user to install a game. status 0 = not done yet.
 */
public class DrawTaskBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    public static class Info {
        private String taskid;
        private String pkgname;
        /**
         * Only the value 0 is given a meaning here.
         */
        private int status;
        private String gameid;
        private String gamefrom;

        public String getTaskid() {
            return taskid;
        }

        public String getPkgname() {
            return pkgname;
        }

        public int getStatus() {
            return status;
        }

        public String getGameid() {
            return gameid;
        }

        public String getGamefrom() {
            return gamefrom;
        }
    }
}
