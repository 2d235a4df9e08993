/*
 * Stand-in for the app's server: the reports that users committed (common/reportcommit), for the
 * platform's staff.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Reports {

    /** Each report: user_id, type, relation_id, reason, describe, image, createtime. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
}
