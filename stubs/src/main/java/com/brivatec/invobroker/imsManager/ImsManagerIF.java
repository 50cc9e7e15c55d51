// Stand-in for the server's API type com.brivatec.invobroker.imsManager.ImsManagerIF: written from the client's calls.
package com.brivatec.invobroker.imsManager;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.management.Notification;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.ControllerParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.DataSetParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.FilterParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.event.iterator.DomainDataStructure;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.utils.FileNode;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

public interface ImsManagerIF extends Remote {
    // overview, runtime and alarms
    List getImsOverviewL() throws RemoteException;

    List getStats() throws RemoteException;

    String getRuntimeInfo() throws RemoteException;

    Notification[] getAlarmList() throws RemoteException;

    // configuration
    HashMap<String, AgentParams> getAllAgentIds() throws RemoteException;

    HashMap<String, AgentParams> getAllAgentConfigData() throws RemoteException;

    HashMap<String, AgentParams> getAllEventAgentIds() throws RemoteException;

    HashMap<String, ControllerParams> getAllControllerIds() throws RemoteException;

    HashMap<String, DataSetParams> getAllDataSetIds() throws RemoteException;

    HashMap<String, FilterParams> getAllFilterIds() throws RemoteException;

    HashMap<String, SolutionParams> getSolutions() throws RemoteException;

    HashMap<String, VHRuleParams> getAllVHRuleConfigData(int code) throws RemoteException;

    AgentParams retrieveAgentConfigData(String agentId) throws RemoteException;

    ControllerParams retrieveControllerConfigData(String controllerId) throws RemoteException;

    DataSetParams retrieveDataSetConfigData(String dataSetId) throws RemoteException;

    FilterParams retrieveFilterConfigData(String filterId) throws RemoteException;

    SolutionParams retrieveSolutionConfigData(String solutionId) throws RemoteException;

    VHRuleParams retrieveVHRuleConfigData(String ruleId) throws RemoteException;

    void updateAgentConfigData(String agentId, AgentParams params, String username) throws RemoteException;

    void updateControllerConfigData(String controllerId, ControllerParams params, String other, String username)
            throws RemoteException;

    void updateDataSetConfigData(String dataSetId, DataSetParams params, String other, String username)
            throws RemoteException;

    void updateSolutionConfigData(String solutionId, SolutionParams params, String username) throws RemoteException;

    boolean createFilter(String filterId, FilterParams params, boolean overwrite, String username)
            throws RemoteException;

    NameValuePair deleteFilter(String filterId, String username) throws RemoteException;

    void assignFilterToController(String filterId, String controllerId, String agentId, String username)
            throws RemoteException;

    String createVHRule(String ruleId, VHRuleParams params, boolean overwrite, String username) throws RemoteException;

    NameValuePair deleteVHRule(String ruleId, String username) throws RemoteException;

    void assignReportGroupToAgent(String agentId, String reportGroupIds, String username) throws RemoteException;

    void executeReportGroup(String agentId, String reportGroupId, boolean flag1, boolean flag2) throws RemoteException;

    // agent and controller control
    void startAgent(String agentId, String username) throws RemoteException;

    void stopAgent(String agentId, String username) throws RemoteException;

    void enableAgent(String agentId, String username) throws RemoteException;

    void disableAgent(String agentId, String username) throws RemoteException;

    void auditAgent(String agentId, String username) throws RemoteException;

    void enableController(String controllerId, String username) throws RemoteException;

    void disableController(String controllerId, String username) throws RemoteException;

    void auditController(String controllerId, String username) throws RemoteException;

    void syncController(String controllerId) throws RemoteException;

    void refreshAgents() throws RemoteException;

    // SQL and checks
    KeyValuePair<String[], String[][]> executeMySQLQuery(String agentId, String sql, boolean flag, String queryId,
            String reportGroupId, String username) throws RemoteException;

    KeyValuePair<String[], String[][]> getCheckSummaryTable(String username) throws RemoteException;

    KeyValuePair<String[], String[][]> getCheckTableData(String checkName, String username) throws RemoteException;

    // network configuration
    Node getTopologySkeleton(String topologyAgentId, boolean groupChildren) throws RemoteException;

    ArrayList<Node> getChildrenForDN(String topologyAgentId, String dn, String[] moTypes, boolean flag,
            boolean groupChildren) throws RemoteException;

    Node getNodeForDN(String topologyAgentId, String dn) throws RemoteException;

    boolean checkDNExists(String topologyAgentId, String dn) throws RemoteException;

    String getDNFromMOName(String topologyAgentId, String moName) throws RemoteException;

    Attribute[] getAttributesForDN(String topologyAgentId, String dn) throws RemoteException;

    Attribute[] getAttributesForSpecificTime(String topologyAgentId, String dn, String dateTime)
            throws RemoteException;

    String[] getAllAttributeNames(String topologyAgentId, String moType) throws RemoteException;

    String[] getAllManagedObjectTypes(String topologyAgentId) throws RemoteException;

    ArrayList<KeyValuePair<String, String>> getNodeAutoSuggestResults(String topologyAgentId, String text)
            throws RemoteException;

    ArrayList<Node> getARNENodeAutoSuggestResults(String topologyAgentId, String text) throws RemoteException;

    Node[] getConnectedRNCNodes(String topologyAgentId) throws RemoteException;

    Node getChildrenForConnectedNode(String topologyAgentId, Node parent) throws RemoteException;

    ValueHistory[] getValueHistory(String topologyAgentId, String[] dns, String startDate, String endDate,
            String[] attributeNames, int dayRange, String valueRequirementSuffix, String username)
            throws RemoteException;

    ValueHistory[] getAllValueChanges(String topologyAgentId, String baseDN, boolean includeChildMOs,
            boolean includeParentMOs, String[] moTypes, String[] attributeNames, String startDate, String endDate,
            int dayRange, String valueRequirementSuffix, String username) throws RemoteException;

    ValueHistory[] getValueHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate, String endDate,
            int dayRange, String[] attributeNames, String valueRequirementSuffix, String username)
            throws RemoteException;

    ValueHistory[] getObjectHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate,
            String endDate, int dayRange, String username) throws RemoteException;

    // events
    HashMap<String, NameValuePair> getEventFieldMap(String agentId) throws RemoteException;

    DomainDataStructure getDomainDataChunks(String agentId, String filterId) throws RemoteException;

    String[] getChangeDNs(long period, String topologyAgentId, String eventAgentId) throws RemoteException;

    // files and logs
    FileNode[] getFileChildren(File directory) throws RemoteException;

    String getFileText(File file) throws RemoteException;

    HashMap<String, NameValuePair> getLogIdMap() throws RemoteException;

    String getLogData(String logPath, String logLevelTag, String filter) throws RemoteException;

    void storeOssLoadFiles(ArrayList<NameValuePair> files, String networkType, String subDir, String username,
            String templateName) throws RemoteException;

    void transferFiles(String system, String siteName, String username, String templateName) throws RemoteException;
}
