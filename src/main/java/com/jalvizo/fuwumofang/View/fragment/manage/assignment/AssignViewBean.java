/*
 * Holds the parsed detail reply of one assignment. Gson fills the private fields from the JSON
 * keys of the same names, and the classes only expose them through getters, with no setters or
 * logic. The reply nests one DataBean, which in turn nests the creator, the assignee, the
 * participant list, the list of recorded steps and the attachment list. Any key missing from the
 * reply leaves its field at the Java default: null for objects and 0 for catid and begintime.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one assignment's detail reply.
 */
public class AssignViewBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private int catid;
        private String taskinfo;
        /**
         * begintime arrives as a number while endtime arrives as text, so CreateAssign.showOld
         * turns begintime into text with "" + before passing both to TimeUtil.timedate.
         */
        private long begintime;
        private String endtime;
        private CreatorBean creator;
        private AssignedtoBean assignedto;
        /**
         * actors is a plain List of beans that are not Serializable. action and file are
         * ArrayLists of Serializable beans, so they can be passed whole as Serializable extras.
         */
        private List<ActorsBean> actors;
        private ArrayList<ActionBean> action;
        private ArrayList<FileBean> file;

        public String getTitle() {
            return title;
        }

        /**
         * CreateAssign.showType matches catid against the ids in the type list to show the type's
         * name.
         */
        public int getCatid() {
            return catid;
        }

        public String getTaskinfo() {
            return taskinfo;
        }

        public long getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public AssignedtoBean getAssignedto() {
            return assignedto;
        }

        public List<ActorsBean> getActors() {
            return actors;
        }

        public ArrayList<ActionBean> getAction() {
            return action;
        }

        public ArrayList<FileBean> getFile() {
            return file;
        }

        public static class CreatorBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AssignedtoBean {

            /**
             * When an existing task is edited, this uid becomes CreateAssign.mAssigneeUid, so a
             * resubmit keeps the same assignee unless another one is picked.
             */
            private String uid;
            private String name;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }
        }

        public static class ActorsBean {

            private String uid;
            private String name;
            /**
             * When a task is edited, other_info is copied into the ContactsBean that CreateAssign
             * builds for each participant.
             */
            private String other_info;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getOther_info() {
                return other_info;
            }
        }

        /**
         * One step of the assignment's record.
         */
        public static class ActionBean implements Serializable {

            private String info;
            private String time;
            private String comment;

            public String getInfo() {
                return info;
            }

            public String getTime() {
                return time;
            }

            public String getComment() {
                return comment;
            }
        }

        /**
         * One attachment; size is in bits.
         */
        public static class FileBean implements Serializable {

            private String name;
            private String type;
            private long size;
            private String path;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public long getSize() {
                return size;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
