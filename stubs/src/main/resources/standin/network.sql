-- Stand-in for the network store of the server (database standin): each topology agent's managed objects
-- keyed by DN, their attributes, timestamped attribute changes and MO creates/deletes, RNC links, and
-- the events of each event agent with its optional column schema.
CREATE TABLE IF NOT EXISTS net_mo (
    agent VARCHAR(64) NOT NULL,
    dn VARCHAR(500) NOT NULL,
    parent_dn VARCHAR(500),
    mo_type VARCHAR(100) NOT NULL,
    name VARCHAR(150) NOT NULL,
    PRIMARY KEY (agent, dn),
    KEY (agent, parent_dn),
    KEY (agent, name)
);
-- value_no numbers the values of a multi-valued attribute (0 for a single value)
CREATE TABLE IF NOT EXISTS net_attr (
    agent VARCHAR(64) NOT NULL,
    dn VARCHAR(500) NOT NULL,
    name VARCHAR(150) NOT NULL,
    value_no INT NOT NULL DEFAULT 0,
    value TEXT,
    PRIMARY KEY (agent, dn, name, value_no)
);
-- value is the attribute's value from tstamp on
CREATE TABLE IF NOT EXISTS net_attr_change (
    agent VARCHAR(64) NOT NULL,
    dn VARCHAR(500) NOT NULL,
    name VARCHAR(150) NOT NULL,
    value_no INT NOT NULL DEFAULT 0,
    tstamp DATETIME NOT NULL,
    value TEXT,
    KEY (agent, dn, tstamp)
);
-- action is the text shown for the change, e.g. CREATED or DELETED
CREATE TABLE IF NOT EXISTS net_mo_change (
    agent VARCHAR(64) NOT NULL,
    dn VARCHAR(500) NOT NULL,
    tstamp DATETIME NOT NULL,
    action VARCHAR(32) NOT NULL,
    KEY (agent, dn, tstamp)
);
-- a node connected to an RNC; logical links become logical relatives, the others children
CREATE TABLE IF NOT EXISTS net_rnc_link (
    agent VARCHAR(64) NOT NULL,
    rnc_dn VARCHAR(500) NOT NULL,
    node_dn VARCHAR(500) NOT NULL,
    logical BOOLEAN NOT NULL DEFAULT 0,
    KEY (agent, rnc_dn)
);
-- the column names are the ones the client's filter SQL names (event.<column>)
CREATE TABLE IF NOT EXISTS net_event (
    agent VARCHAR(64) NOT NULL,
    Id INT NOT NULL,
    Moc VARCHAR(100),
    Moi VARCHAR(500),
    PerceivedSeverity VARCHAR(32),
    Timestamp DATETIME,
    SpecificProblem VARCHAR(255),
    AdditionalText TEXT,
    ServiceId INT,
    ServiceIdText VARCHAR(255),
    Clearance BOOLEAN NOT NULL DEFAULT 0,
    CorrelationId VARCHAR(64),
    VendorReference VARCHAR(255),
    PRIMARY KEY (agent, Id)
);
-- field is one of ID, MOC, MOI, P_SEVERITY, TIMESTAMP, S_PROBLEM, ADD_TEXT, SERVICE_ID, SERVICE_ID_TEXT,
-- CLEARANCE, CORRELATION_ID, VENDOR_REF
CREATE TABLE IF NOT EXISTS net_event_field (
    agent VARCHAR(64) NOT NULL,
    field VARCHAR(32) NOT NULL,
    title VARCHAR(100) NOT NULL,
    visible BOOLEAN NOT NULL DEFAULT 1,
    PRIMARY KEY (agent, field)
);
