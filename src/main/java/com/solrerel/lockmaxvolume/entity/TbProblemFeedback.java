/*
 * Feedback row for the cloud table holding the problem text, the device summary, the contact and
 * the submit time, all set once in the constructor and never exposed by getters.
 */
package com.solrerel.lockmaxvolume.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobDate;

/**
 * 意见反馈
 */
public class TbProblemFeedback extends BmobObject {

    private String problem_content;
    private String device_info;
    private String contact;
    private BmobDate submit_time;

    public TbProblemFeedback(String problem_content, String device_info, String contact, BmobDate submit_time) {
        this.problem_content = problem_content;
        this.device_info = device_info;
        this.contact = contact;
        this.submit_time = submit_time;
    }
}
