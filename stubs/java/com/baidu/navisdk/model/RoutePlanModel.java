// Stand-in for the vendor navigation SDK class RoutePlanModel (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/** The last planned route: its start and end nodes. */
public class RoutePlanModel {
    private final RoutePlanNode mStart;
    private final RoutePlanNode mEnd;

    public RoutePlanModel(RoutePlanNode start, RoutePlanNode end) {
        mStart = start;
        mEnd = end;
    }

    public RoutePlanNode getStartNode() {
        return mStart;
    }

    public RoutePlanNode getEndNode() {
        return mEnd;
    }

    /** The start node's name (null without a start node). */
    public String getStartName(Context context, boolean flag) {
        return mStart == null ? null : mStart.getName();
    }

    /** The end node's name (null without an end node). */
    public String getEndName(Context context, boolean flag) {
        return mEnd == null ? null : mEnd.getName();
    }
}
