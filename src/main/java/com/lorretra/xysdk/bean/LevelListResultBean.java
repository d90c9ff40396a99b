/*
 * Holds a VIP level reply on top of BaseResultBean: the list of levels with their rewards, the
 * list of privileges, and level groups that each give a range of levels weekly and monthly ticket
 * lists. Every type here is Serializable and fixes serialVersionUID at 1L, so serialized copies
 * stay readable as long as fields stay compatible. The outer class has no setter for levelgroup,
 * and LevelGroupInfo and TicketInfo have getters only, apart from TicketInfo.setType, so nothing
 * in this file fills them except setType.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class LevelListResultBean extends BaseResultBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The level list in the order it was set; no sorting is done here.
     */
    private List<LevelInfo> levellist;
    private List<PrivilegesInfo> privileges;
    /**
     * A null check is needed before iterating, since getLevelgroup returns the field as is.
     */
    private List<LevelGroupInfo> levelgroup;

    public List<LevelInfo> getLevellist()
    {
        return this.levellist;
    }

    public List<PrivilegesInfo> getPrivileges()
    {
        return this.privileges;
    }

    public List<LevelGroupInfo> getLevelgroup()
    {
        return this.levelgroup;
    }

    public void setLevellist(List<LevelInfo> levellist)
    {
        this.levellist = levellist;
    }

    public void setPrivileges(List<PrivilegesInfo> privileges)
    {
        this.privileges = privileges;
    }


    /**
     * One VIP level. Every value is held as a String, including ones that look numeric such as
     * level, experience and ticketcount, so they must be parsed before arithmetic or comparison
     * with LevelGroupInfo's int bounds.
     */
    public static class LevelInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String experience;
        private String flag;
        private String iconurl1;
        private String iconurl2;
        private String level;
        /**
         * monthrechargerebate is text as well, so a rebate like "5" must be parsed before use in a
         * calculation.
         */
        private String monthrechargerebate;
        private String ticketcount;
        private String ticketid;
        private String ticketname;
        /**
         * gift and ticket have getters but no setters here.
         */
        private String gift;
        private String ticket;

        public String getExperience()
        {
            return this.experience;
        }

        public String getFlag()
        {
            return this.flag;
        }

        public String getGift()
        {
            return this.gift;
        }

        public String getTicket()
        {
            return this.ticket;
        }

        public String getIconurl1()
        {
            return this.iconurl1;
        }

        public String getIconurl2()
        {
            return this.iconurl2;
        }

        public String getLevel()
        {
            return this.level;
        }

        public String getMonthrechargerebate()
        {
            return this.monthrechargerebate;
        }

        public String getTicketcount()
        {
            return this.ticketcount;
        }

        public String getTicketid()
        {
            return this.ticketid;
        }

        public String getTicketname()
        {
            return this.ticketname;
        }

        public void setExperience(String experience)
        {
            this.experience = experience;
        }

        public void setFlag(String flag)
        {
            this.flag = flag;
        }

        public void setIconurl1(String iconurl1)
        {
            this.iconurl1 = iconurl1;
        }

        public void setIconurl2(String iconurl2)
        {
            this.iconurl2 = iconurl2;
        }

        public void setLevel(String level)
        {
            this.level = level;
        }

        public void setMonthrechargerebate(String monthrechargerebate)
        {
            this.monthrechargerebate = monthrechargerebate;
        }

        public void setTicketcount(String ticketcount)
        {
            this.ticketcount = ticketcount;
        }

        public void setTicketid(String ticketid)
        {
            this.ticketid = ticketid;
        }

        public void setTicketname(String ticketname)
        {
            this.ticketname = ticketname;
        }
    }


    /**
     * One privilege. feature and imageurl have getters but no setters, and enable and level are
     * Strings, so comparing levels as text puts "10" before "9".
     */
    public static class PrivilegesInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String description;
        private String enable;
        private String iconurl;
        private String level;
        private String name;
        private String note;
        private int feature;
        private String imageurl;

        public String getDescription()
        {
            return this.description;
        }

        public int getFeature()
        {
            return this.feature;
        }

        public String getImageurl()
        {
            return this.imageurl;
        }

        public String getEnable()
        {
            return this.enable;
        }

        public String getIconurl()
        {
            return this.iconurl;
        }

        public String getLevel()
        {
            return this.level;
        }

        public String getName()
        {
            return this.name;
        }

        public String getNote()
        {
            return this.note;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setEnable(String enable)
        {
            this.enable = enable;
        }

        public void setIconurl(String iconurl)
        {
            this.iconurl = iconurl;
        }

        public void setLevel(String level)
        {
            this.level = level;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setNote(String note)
        {
            this.note = note;
        }
    }
    /**
     * The VIP levels levelstart to levelend, which share one set of weekly and monthly tickets.
     */
    public static class LevelGroupInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * Bounds as ints, unlike LevelInfo.level: reading the range as inclusive per the class
         * note, level "5" parsed to 5 belongs to a group with levelstart 3 and levelend 7.
         */
        private int levelstart;
        private int levelend;
        private String ticket_week;
        private String ticket_month;
        /**
         * Either list may be null when the reply omits it; the getters return the field as is.
         */
        private List<TicketInfo> week_tickets;
        private List<TicketInfo> month_tickets;

        public int getLevelstart()
        {
            return this.levelstart;
        }

        public int getLevelend()
        {
            return this.levelend;
        }

        public String getTicket_week()
        {
            return this.ticket_week;
        }

        public String getTicket_month()
        {
            return this.ticket_month;
        }

        public List<TicketInfo> getWeek_tickets()
        {
            return this.week_tickets;
        }

        public List<TicketInfo> getMonth_tickets()
        {
            return this.month_tickets;
        }
    }

    /**
     * A ticket of a level group. type is not in the reply: the page sets 0 for a weekly and 1 for
     * a monthly ticket.
     */
    public static class TicketInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * Same field names as CouponBaseBean's category, rate, overamount and reduceamount; count
         * is held as an int here, unlike LevelInfo.ticketcount.
         */
        private String category;
        private int rate;
        private int overamount;
        private int reduceamount;
        private int count;
        /**
         * Not filled from the reply; it stays 0, which the class note gives as weekly, until
         * setType is called, so a monthly ticket left unset reads as weekly.
         */
        private int type;

        public String getName()
        {
            return this.name;
        }

        public String getCategory()
        {
            return this.category;
        }

        public int getRate()
        {
            return this.rate;
        }

        public int getOveramount()
        {
            return this.overamount;
        }

        public int getReduceamount()
        {
            return this.reduceamount;
        }

        public int getCount()
        {
            return this.count;
        }

        public int getType()
        {
            return this.type;
        }

        public void setType(int type)
        {
            this.type = type;
        }
    }
}
