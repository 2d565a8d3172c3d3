/*
 * Holds a week of goals: a status and one entry per day, each with date text and a task holding
 * separate morning and afternoon goals. Every nested class is Serializable so a day entry can be
 * passed whole to another screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import java.io.Serializable;
import java.util.List;

/**
 * The days of a week with their morning and afternoon goals.
 */
public class WeeklyGoalListBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * date, week and day are three separate display strings sent by the server, and nothing
         * here derives one from another.
         */
        private String date;
        private String week;
        private String day;
        /**
         * Null when the day has no task key, so morning and afternoon must be reached through a
         * null check.
         */
        private TaskBean task;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getDay() {
            return day;
        }

        public TaskBean getTask() {
            return task;
        }

        /**
         * The whole chain, day to task to half-day, implements Serializable; a non-serializable
         * field at any level would break passing a day entry.
         */
        public static class TaskBean implements Serializable {
            /**
             * Morning and afternoon are held in two separate fields, and either can be null when
             * its key is missing.
             */
            private MorningBean morning;
            private AfternoonBean afternoon;

            public MorningBean getMorning() {
                return morning;
            }

            public AfternoonBean getAfternoon() {
                return afternoon;
            }

            /**
             * Its fields match AfternoonBean exactly, but the two are distinct types, so code that
             * handles both must either treat each type separately or copy fields across.
             */
            public static class MorningBean implements Serializable {
                private String id;
                private String type;
                private String daytime;
                private String target;
                /**
                 * monthid and monthlyname link this half-day goal to a monthly goal by id and
                 * name.
                 */
                private String monthid;
                private String monthlyname;
                /**
                 * completion and note stay raw strings; nothing here turns completion into a
                 * number.
                 */
                private String completion;
                private String note;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getDaytime() {
                    return daytime;
                }

                public String getTarget() {
                    return target;
                }

                public String getMonthid() {
                    return monthid;
                }

                public String getMonthlyname() {
                    return monthlyname;
                }

                public String getCompletion() {
                    return completion;
                }

                public String getNote() {
                    return note;
                }
            }

            /**
             * The afternoon counterpart of MorningBean, with the same keys and the same rules.
             */
            public static class AfternoonBean implements Serializable {
                private String id;
                private String type;
                private String daytime;
                private String target;
                /**
                 * As in the morning entry, monthid and monthlyname name the monthly goal this
                 * half-day belongs to.
                 */
                private String monthid;
                private String monthlyname;
                private String completion;
                private String note;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getDaytime() {
                    return daytime;
                }

                public String getTarget() {
                    return target;
                }

                public String getMonthid() {
                    return monthid;
                }

                public String getMonthlyname() {
                    return monthlyname;
                }

                public String getCompletion() {
                    return completion;
                }

                public String getNote() {
                    return note;
                }
            }
        }
    }
}
