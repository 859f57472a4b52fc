/*
 * Holds a user's report about a video as a request body for Gson. The fields are filled through
 * setters and written under the snake_case keys named in @SerializedName.
 */
package com.torvelix.story.videodetails.model;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("report_v_id")
    private int reportVId;

    @SerializedName("report_description")
    private String reportDescription;

    @SerializedName("report_v_content")
    private String reportVContent;

    public void setReportVId(int reportVId) {
        this.reportVId = reportVId;
    }

    public void setReportDescription(String reportDescription) {
        this.reportDescription = reportDescription;
    }

    public void setReportVContent(String reportVContent) {
        this.reportVContent = reportVContent;
    }
}
