package com.brivatec.concertgui.util;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * The client's images, loaded once from the class path folder /com/brivatec/concertgui/images/.
 */
public final class Images {

    public static final ImageIcon AGENT_ICON = load("agent_icon.gif");
    public static final ImageIcon ALL_SOLUTIONS_ICON = load("all_solutions_icon.gif");
    public static final ImageIcon ATTRS_ICON = load("attrs_icon.gif");
    public static final ImageIcon AUDIT_PIC = load("audit_pic.gif");
    public static final ImageIcon BLUE_ID = load("blue_id.gif");
    public static final ImageIcon BSC_ICON = load("bsc_icon.gif");
    public static final ImageIcon CALENDAR_BRIGHT_ICON = load("calendar_bright_icon.gif");
    public static final ImageIcon CALENDAR_DARK_ICON = load("calendar_dark_icon.gif");
    public static final ImageIcon CALENDAR_ICON = load("calendar_icon.gif");
    public static final ImageIcon CELL_ICON = load("cell_icon.gif");
    public static final ImageIcon CLEAR_COMPARE_ICON_ENABLED = load("clear_compare_icon_enabled.gif");
    public static final ImageIcon CLEAR_ICON = load("clear_icon.gif");
    public static final Image CLOCK = load("clock.gif").getImage();
    public static final ImageIcon COG_ICON = load("cog_icon.gif");
    public static final ImageIcon COMPARE_ICON_ENABLED = load("compare_icon_enabled.gif");
    public static final ImageIcon CONCERT_DATASET_ICON = load("concert_dataset_icon.gif");
    public static final ImageIcon CONCERT_LOGO = load("concert_logo.gif");
    public static final ImageIcon CONTROLLER_ICON = load("controller_icon.gif");
    public static final ImageIcon CORE_ICON = load("core_icon.gif");
    public static final ImageIcon CSV_ICON = load("csv_icon.gif");
    public static final ImageIcon CUSTOMER_LOGO = load("customer_logo.gif");
    public static final ImageIcon DATABASE_ICON = load("database_icon.gif");
    public static final ImageIcon DATABASE_PROCS_ICON = load("database_procs_icon.gif");
    public static final ImageIcon DATABASE_PROC_ICON = load("database_proc_icon.gif");
    public static final ImageIcon DATABASE_TABLES_ICON = load("database_tables_icon.gif");
    public static final ImageIcon DATABASE_TABLE_ICON = load("database_table_icon.gif");
    public static final ImageIcon DATABASE_VARCHAR_ICON = load("database_varchar_icon.gif");
    public static final ImageIcon DATABASE_VIEW_ICON = load("database_view_icon.gif");
    public static final ImageIcon DATASET_ICON = load("dataset_icon.gif");
    public static final ImageIcon DISABLE_PIC = load("disable_pic.gif");
    public static final ImageIcon DOMAIN_DATA_ICON = load("domain_data_icon.gif");
    public static final ImageIcon DOWN_ATTRS_ICON = load("down_attrs_icon.gif");
    public static final ImageIcon DS_REFRESH_ICON = load("ds_refresh_icon.gif");
    public static final ImageIcon EDIT_ICON = load("edit_icon.gif");
    public static final ImageIcon ENABLE_PIC = load("enable_pic.gif");
    public static final ImageIcon EXIT_COMPARE_ICON = load("exit_compare_icon.gif");
    public static final ImageIcon EXPORT_ICON = load("export_icon.gif");
    public static final ImageIcon FOLDER_FILE_OPEN_ICON = load("folder_file_open_icon.gif");
    public static final ImageIcon FULL_SCREEN_ICON = load("full_screen_icon.gif");
    public static final ImageIcon GREEN_ACTIVE = load("green_active.gif");
    public static final ImageIcon GREEN_ID = load("green_id.gif");
    public static final ImageIcon GROUP_MO_TYPE_DISABLED_ICON = load("group_mo_type_disabled_icon.gif");
    public static final ImageIcon GROUP_MO_TYPE_ENABLED_ICON = load("group_mo_type_enabled_icon.gif");
    public static final ImageIcon IUB_ICON = load("iub_icon.gif");
    public static final ImageIcon MECONTEXT_ICON = load("mecontext_icon.gif");
    public static final ImageIcon ME_ICON = load("me_icon.gif");
    public static final ImageIcon MGW_ICON = load("mgw_icon.gif");
    public static final ImageIcon MSS_ICON = load("mss_icon.gif");
    public static final ImageIcon NODEB_ICON = load("nodeb_icon.gif");
    public static final ImageIcon ORANGE_ID = load("orange_id.gif");
    public static final ImageIcon PLAY_BLACK_ICON = load("play_black_icon.gif");
    public static final ImageIcon PLAY_ICON = load("play_icon.gif");
    public static final ImageIcon POP_ICON = load("pop_icon.gif");
    public static final Image PROBLEM = load("problem.gif").getImage();
    public static final ImageIcon QUERY_FILTER_ICON = load("query_filter_icon.gif");
    public static final ImageIcon RBS_ICON = load("rbs_icon.gif");
    public static final ImageIcon RED_ID = load("red_id.gif");
    public static final ImageIcon RED_INACTIVE = load("red_inactive.gif");
    public static final ImageIcon REFRESH_BLUE_ICON = load("refresh_blue_icon.gif");
    public static final ImageIcon REFRESH_ICON = load("refresh_icon.gif");
    public static final ImageIcon RESTART_PIC = load("restart_pic.gif");
    public static final ImageIcon RESTORE_ICON = load("restore_icon.gif");
    public static final ImageIcon RG_ICON = load("rg_icon.gif");
    public static final ImageIcon RIGHT_ARROW = load("right_arrow.gif");
    public static final ImageIcon RNC_ICON = load("rnc_icon.gif");
    public static final ImageIcon SEARCH = load("search.gif");
    public static final ImageIcon SERVER_ICON = load("server_icon.gif");
    public static final ImageIcon SGSN_ICON = load("sgsn_icon.gif");
    public static final ImageIcon SIDE_ARROW = load("side_arrow.gif");
    public static final ImageIcon SMALL_X_OFF = load("small_x_off.gif");
    public static final ImageIcon SMALL_X_ON = load("small_x_on.gif");
    public static final ImageIcon SOLUTION_ICON = load("solution_icon.gif");
    public static final ImageIcon SQL_ICON = load("sql_icon.gif");
    public static final ImageIcon START_PIC = load("start_pic.gif");
    public static final ImageIcon STOP_PIC = load("stop_pic.gif");
    public static final ImageIcon SUBNETWORK_ICON = load("subnetwork_icon.gif");
    public static final ImageIcon SYNC_PIC = load("sync_pic.gif");
    public static final ImageIcon SYS_AGENT_ICON = load("sys_agent_icon.gif");
    public static final ImageIcon TABLE_CLONE_ICON = load("table_clone_icon.gif");
    public static final ImageIcon TABLE_REFRESH_ICON = load("table_refresh_icon.gif");
    public static final ImageIcon TABLE_ROW_DELETE_ICON = load("table_row_delete_icon.gif");
    public static final ImageIcon TABLE_ROW_INSERT_ICON = load("table_row_insert_icon.gif");
    public static final ImageIcon TABLE_SAVE_ICON = load("table_save_icon.gif");
    public static final ImageIcon TICK = load("tick.gif");
    public static final ImageIcon TICK2 = load("tick2.gif");
    public static final Image TITLE_PIC = load("title_pic.gif").getImage();
    public static final ImageIcon TREE_ICON = load("tree_icon.gif");
    public static final ImageIcon UP_ATTRS_ICON = load("up_attrs_icon.gif");
    public static final ImageIcon VH_ICON = load("vh_icon.gif");
    public static final ImageIcon WARN = load("warn.gif");
    public static final ImageIcon WEB_MESSAGE = load("web_message.gif");
    public static final ImageIcon WHITE_ID = load("white_id.gif");
    public static final ImageIcon YELLOW_ID = load("yellow_id.gif");

    private static ImageIcon load(String name) {
        return new ImageIcon(Images.class.getResource("/com/brivatec/concertgui/images/" + name));
    }
}
