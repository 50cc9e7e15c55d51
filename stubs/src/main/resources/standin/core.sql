-- Stand-in for the server's configuration store and user directory: the stand-in's own tables (database standin).
CREATE TABLE IF NOT EXISTS users (
    uid VARCHAR(64) PRIMARY KEY,
    password VARCHAR(64),
    givenname VARCHAR(255),
    sn VARCHAR(255),
    cn VARCHAR(255),
    mail VARCHAR(255),
    telephonenumber VARCHAR(64),
    facsimiletelephonenumber VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS `groups` (
    name VARCHAR(64) PRIMARY KEY
);
INSERT IGNORE INTO `groups` VALUES ('ConcertAdministrator'), ('ConcertSolutionManager'), ('ConcertSolutionViewer');
CREATE TABLE IF NOT EXISTS group_members (
    grp VARCHAR(64),
    uid VARCHAR(64),
    PRIMARY KEY (grp, uid)
);
CREATE TABLE IF NOT EXISTS solutions (
    id VARCHAR(128) PRIMARY KEY,
    description TEXT
);
CREATE TABLE IF NOT EXISTS solution_agents (
    solution_id VARCHAR(128),
    agent_id VARCHAR(128),
    pos INT,
    PRIMARY KEY (solution_id, agent_id)
);
CREATE TABLE IF NOT EXISTS solution_users (
    solution_id VARCHAR(128),
    uid VARCHAR(64),
    pos INT,
    PRIMARY KEY (solution_id, uid)
);
CREATE TABLE IF NOT EXISTS agents (
    id VARCHAR(128) PRIMARY KEY,
    description TEXT,
    type VARCHAR(128),
    additionalInfo TEXT,
    domain VARCHAR(255),
    topologyAgentId VARCHAR(128),
    reportGroupIds TEXT,
    behaviour VARCHAR(32),
    integrationController VARCHAR(128),
    logLevel VARCHAR(16),
    logDirectory VARCHAR(255),
    logConversionPattern VARCHAR(255),
    maxLogBackups VARCHAR(32),
    maxLogFileSize VARCHAR(32)
);
-- direction is 'input' or 'output'; pos keeps the order the agent lists them in
CREATE TABLE IF NOT EXISTS agent_controllers (
    agent_id VARCHAR(128),
    direction VARCHAR(8),
    controller_id VARCHAR(128),
    pos INT,
    PRIMARY KEY (agent_id, direction, controller_id)
);
CREATE TABLE IF NOT EXISTS controllers (
    id VARCHAR(128) PRIMARY KEY,
    description TEXT,
    pollInterval VARCHAR(64),
    schedule VARCHAR(255),
    filterID VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS controller_datasets (
    controller_id VARCHAR(128),
    dataset_id VARCHAR(128),
    pos INT,
    PRIMARY KEY (controller_id, dataset_id)
);
CREATE TABLE IF NOT EXISTS datasets (
    id VARCHAR(128) PRIMARY KEY,
    description TEXT,
    dsaId VARCHAR(128),
    uri VARCHAR(1024),
    schemaFile VARCHAR(1024),
    numRetryAttempts INT,
    retryAttemptInterval INT,
    numRemoteFileSizeChecks INT,
    remoteFileSizeCheckInterval INT,
    numUncompressedFilesToKeep INT,
    numZippedFilesToKeep INT,
    deleteRemoteFileAfterDownload VARCHAR(16),
    suppressFileNotFoundAlarm VARCHAR(16),
    timestampFormat VARCHAR(64)
);
