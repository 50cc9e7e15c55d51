-- Stand-in for the state store of the server: controller states, alarms, filters, rules and report groups,
-- stored reports and check counts (database standin).
CREATE TABLE IF NOT EXISTS controller_state (
    controller_id VARCHAR(128) PRIMARY KEY,
    state VARCHAR(16) NOT NULL,
    info VARCHAR(255),
    last_run DATETIME,
    audits INT NOT NULL DEFAULT 0,
    changed TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS alarms (
    seq BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(128) NOT NULL,
    source VARCHAR(128) NOT NULL,
    message TEXT,
    raised DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
    user_data TEXT
);
CREATE TABLE IF NOT EXISTS filters (
    id VARCHAR(128) PRIMARY KEY,
    concertformat TEXT,
    `sql` TEXT,
    java TEXT,
    filtertype VARCHAR(32),
    threshold VARCHAR(32),
    cooloff VARCHAR(32),
    storminterval VARCHAR(32),
    correctiveconcertformat TEXT
);
CREATE TABLE IF NOT EXISTS filter_subfilters (
    filter_id VARCHAR(128),
    sub_id VARCHAR(128),
    pos INT,
    PRIMARY KEY (filter_id, sub_id)
);
-- ruletype plain (SQL), standard (value history) or report (report group: concertformat lists its queries)
CREATE TABLE IF NOT EXISTS vh_rules (
    id VARCHAR(128) PRIMARY KEY,
    topologyagent VARCHAR(128),
    concertformat TEXT,
    sqlquery TEXT,
    ruletype VARCHAR(32),
    description TEXT,
    owner VARCHAR(64),
    lastmodifiedbyuser VARCHAR(64),
    lastmodifiedtime VARCHAR(64)
);
-- the result set of a query written as a report, row_no 0 holds the column labels
CREATE TABLE IF NOT EXISTS reports (
    name VARCHAR(128) PRIMARY KEY,
    report_group VARCHAR(128),
    username VARCHAR(64),
    stored DATETIME NOT NULL
);
CREATE TABLE IF NOT EXISTS report_cells (
    name VARCHAR(128),
    row_no INT,
    col_no INT,
    val TEXT,
    PRIMARY KEY (name, row_no, col_no)
);
-- per check (named as its report): its group and the additions (a1..a8) and corrections (c1..c8) it found
CREATE TABLE IF NOT EXISTS check_counts (
    check_name VARCHAR(128) PRIMARY KEY,
    check_group VARCHAR(128),
    a1 INT DEFAULT 0, a2 INT DEFAULT 0, a3 INT DEFAULT 0, a4 INT DEFAULT 0,
    a5 INT DEFAULT 0, a6 INT DEFAULT 0, a7 INT DEFAULT 0, a8 INT DEFAULT 0,
    c1 INT DEFAULT 0, c2 INT DEFAULT 0, c3 INT DEFAULT 0, c4 INT DEFAULT 0,
    c5 INT DEFAULT 0, c6 INT DEFAULT 0, c7 INT DEFAULT 0, c8 INT DEFAULT 0
);
