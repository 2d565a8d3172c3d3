/*
 * Builds the one-line status caption shown for a task from a Taskbean. getTaskStatus parses the
 * numeric status string and uses it as an index into a fixed caption array. It then compares the
 * same number with the not-started, processing and completed codes read from integer resources,
 * and adds a time or swaps one in: a planned start or creation date, a relative "time ago" for the
 * start, or the end date. Timestamps arrive in seconds and are scaled to milliseconds before use,
 * and App's context must be available because the codes are read from resources on every call.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.global.App;

import java.util.Date;

public class ProjectUtils
{
    /**
     * Captions picked by the parsed status: unassigned, not started, started at, completed at.
     * Index 0 is also the fallback for a null or empty status.
     */
    private static String[] mszTaskStatusDesc = {"任务未分配", "任务未开始", "任务开始于", "任务完成于："};

    /**
     * Returns the bare caption from the array when no branch below adds a time.
     */
    public static String getTaskStatus(Taskbean dataBean)
    {
        String szStatus = dataBean.getTaskStatus();
        if((szStatus != null) && (!szStatus.isEmpty()))
        {
            // A non-numeric status throws NumberFormatException out of this method, and a number
            // outside 0..3 fails the array lookup. The same number both picks the caption and is
            // compared with the resource codes below.
            int nStatus = Integer.parseInt(szStatus);
            szStatus = mszTaskStatusDesc[nStatus];

            // Durations in milliseconds; a month is a flat 30 days, so a start 45 days ago gives
            // 45 / 30 = 1 month.
            long lCurTime = System.currentTimeMillis();
            long nSeconde = 1000;
            long nMiniute = 60 * nSeconde;
            long nHour = 60 * nMiniute;
            long nDay = 24 * nHour;
            long nWeek = 7 * nDay;
            long nMonth = 30 * nDay;

            long lTime = 0;
            String szTimeFormat = "yyyy-MM-dd HH:mm";
            int nTaskStatus_NOT_START = App.getContext().getResources().getInteger(R.integer.project_tssk_not_start);
            int nTaskStatus_PROCESSING = App.getContext().getResources().getInteger(R.integer.project_tssk_processing);
            int nTaskStatus_COMPLETED = App.getContext().getResources().getInteger(R.integer.project_tssk_completed);

            if(nStatus == nTaskStatus_NOT_START)
            {
                // 任务未开始
                if(dataBean.getTaskPlanBegintimeValue() != 0)
                {
                    // A planned start wins over the creation time and replaces the caption
                    // outright, so the not-started text is dropped. A negative value leaves the
                    // plain caption.
                    lTime = dataBean.getTaskPlanBegintimeValue() * nSeconde;
                    if(lTime > 0)
                    {
                        Date date = new Date(lTime);
                        szStatus = "预计开始时间：" + TimeUtil.formatTime(date, szTimeFormat);
                    }
                }
                else if(dataBean.getTaskCreatetimeValue() != 0)
                {
                    // Only reached when there is no planned start; the creation date is appended
                    // after the not-started caption.
                    lTime = dataBean.getTaskCreatetimeValue() * nSeconde;
                    Date date = new Date(lTime);
                    szStatus += "，创建于：" + TimeUtil.formatTime(date, szTimeFormat);
                }
            }
            else if(nStatus == nTaskStatus_PROCESSING)
            {
                // 任务进行中
                if(dataBean.getTaskBegintimeValue() != 0)
                {
                    lTime = dataBean.getTaskBegintimeValue() * nSeconde;
                    // For a start 7200 s ago, ldifference is 7,200,000 ms, which is above one hour
                    // (3,600,000) and below one day. Division gives 2, so "2 hours ago" follows
                    // the started caption. Integer division truncates, so 119 minutes still reads
                    // as 1 hour.
                    long ldifference = lCurTime - lTime;
                    if(ldifference < nHour)
                    {
                        szStatus += (ldifference / nMiniute) + "分钟前";
                    }
                    // 一小时到一天，显示多少小时前
                    else if(ldifference > nHour && ldifference < nDay) {
                        szStatus += (ldifference / nHour) + "小时前";
                    }
                    // 一天到一周，显示多少天前
                    else if (ldifference > nDay && ldifference < nWeek) {
                        szStatus += (ldifference / nDay) + "天前";
                    }
                    // 一周到一月，显示多少周前
                    else if (ldifference > nWeek && ldifference < nMonth) {
                        szStatus += (ldifference / nWeek) + "周前";
                    }
                    // 一月以上
                    else
                    {
                        szStatus += (ldifference / nMonth) + "月前";
                    }
                }
                else
                {
                    // When the numeric begin value is 0, the raw begin-time string is parsed as
                    // seconds instead. A null or non-numeric string throws, the exception is
                    // swallowed, and the bare started caption is returned.
                    try
                    {
                        lTime = Long.parseLong(dataBean.getTaskBegintime()) * nSeconde;
                        long ldifference = lCurTime - lTime;
                        if(ldifference < nHour)
                        {
                            szStatus += (ldifference / nMiniute) + "分钟前";
                        }
                        // 一小时到一天，显示多少小时前
                        else if(ldifference > nHour && ldifference < nDay) {
                            szStatus += (ldifference / nHour) + "小时前";
                        }
                        // 一天到一周，显示多少天前
                        else if (ldifference > nDay && ldifference < nWeek) {
                            szStatus += (ldifference / nDay) + "天前";
                        }
                        // 一周到一月，显示多少周前
                        else if (ldifference > nWeek && ldifference < nMonth) {
                            szStatus += (ldifference / nWeek) + "周前";
                        }
                        // 一月以上
                        else
                        {
                            szStatus += (ldifference / nMonth) + "月前";
                        }
                    }
                    catch (Exception exception)
                    {

                    }
                }
            }
            else if(nStatus == nTaskStatus_COMPLETED)
            {
                // 任务已完成
                if(dataBean.getTaskEndtimeValue() != 0)
                {
                    // A positive end time is appended to the completed-at caption; a negative one
                    // replaces the caption with a plain "task completed".
                    lTime = dataBean.getTaskEndtimeValue() * nSeconde;
                    if(lTime > 0)
                    {
                        Date date = new Date(lTime);
                        szStatus += TimeUtil.formatTime(date, szTimeFormat);
                    }
                    else
                    {
                        szStatus = "任务已完成";
                    }
                }
                else
                {
                    // Same rule for the raw end-time string; a parse failure leaves the
                    // completed-at caption with no date.
                    try {
                        lTime = Long.parseLong(dataBean.getTaskEndtime()) * nSeconde;
                        if(lTime > 0)
                        {
                            Date date = new Date(lTime);
                            szStatus += TimeUtil.formatTime(date, szTimeFormat);
                        }
                        else
                        {
                            szStatus = "任务已完成";
                        }
                    }
                    catch (Exception exception)
                    {

                    }
                }
            }
        }
        else
        {
            szStatus = mszTaskStatusDesc[0];
        }

        return szStatus;
    }
}
