/*
 * Service contract for the dashboard's setup hints and status summary.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.DashboardDataJson;
import com.dortedex.aam.admin.api.json.DashboardHintJson;

/**
 * Setup hints and the status summary of the dashboard.
 */
public interface DashboardService {

    DashboardHintJson getHints();

    DashboardDataJson getData();
}
