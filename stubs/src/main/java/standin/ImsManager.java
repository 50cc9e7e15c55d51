// Stand-in for the server's ImsManager (RMI name BrivatecConcert): every call is handed to the stand-in's services.
package standin;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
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
import com.brivatec.invobroker.imsManager.ImsManagerIF;
import com.brivatec.invobroker.event.iterator.DomainDataStructure;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.utils.FileNode;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

public class ImsManager extends UnicastRemoteObject implements ImsManagerIF {
    private final CoreService core = new CoreService();
    private final StateService state = new StateService();
    private final NetworkService network = new NetworkService();

    public ImsManager() throws RemoteException {
    }

    public List getImsOverviewL() throws RemoteException { return state.getImsOverviewL(); }
    public List getStats() throws RemoteException { return state.getStats(); }
    public String getRuntimeInfo() throws RemoteException { return state.getRuntimeInfo(); }
    public Notification[] getAlarmList() throws RemoteException { return state.getAlarmList(); }
    public HashMap<String, AgentParams> getAllAgentIds() throws RemoteException { return core.getAllAgentIds(); }
    public HashMap<String, AgentParams> getAllAgentConfigData() throws RemoteException { return core.getAllAgentConfigData(); }
    public HashMap<String, AgentParams> getAllEventAgentIds() throws RemoteException { return core.getAllEventAgentIds(); }
    public HashMap<String, ControllerParams> getAllControllerIds() throws RemoteException { return core.getAllControllerIds(); }
    public HashMap<String, DataSetParams> getAllDataSetIds() throws RemoteException { return core.getAllDataSetIds(); }
    public HashMap<String, FilterParams> getAllFilterIds() throws RemoteException { return state.getAllFilterIds(); }
    public HashMap<String, SolutionParams> getSolutions() throws RemoteException { return core.getSolutions(); }
    public HashMap<String, VHRuleParams> getAllVHRuleConfigData(int code) throws RemoteException { return state.getAllVHRuleConfigData(code); }
    public AgentParams retrieveAgentConfigData(String agentId) throws RemoteException { return core.retrieveAgentConfigData(agentId); }
    public ControllerParams retrieveControllerConfigData(String controllerId) throws RemoteException { return core.retrieveControllerConfigData(controllerId); }
    public DataSetParams retrieveDataSetConfigData(String dataSetId) throws RemoteException { return core.retrieveDataSetConfigData(dataSetId); }
    public FilterParams retrieveFilterConfigData(String filterId) throws RemoteException { return state.retrieveFilterConfigData(filterId); }
    public SolutionParams retrieveSolutionConfigData(String solutionId) throws RemoteException { return core.retrieveSolutionConfigData(solutionId); }
    public VHRuleParams retrieveVHRuleConfigData(String ruleId) throws RemoteException { return state.retrieveVHRuleConfigData(ruleId); }
    public void updateAgentConfigData(String agentId, AgentParams params, String username) throws RemoteException { core.updateAgentConfigData(agentId, params, username); }
    public void updateControllerConfigData(String controllerId, ControllerParams params, String other, String username) throws RemoteException { core.updateControllerConfigData(controllerId, params, other, username); }
    public void updateDataSetConfigData(String dataSetId, DataSetParams params, String other, String username) throws RemoteException { core.updateDataSetConfigData(dataSetId, params, other, username); }
    public void updateSolutionConfigData(String solutionId, SolutionParams params, String username) throws RemoteException { core.updateSolutionConfigData(solutionId, params, username); }
    public boolean createFilter(String filterId, FilterParams params, boolean overwrite, String username) throws RemoteException { return state.createFilter(filterId, params, overwrite, username); }
    public NameValuePair deleteFilter(String filterId, String username) throws RemoteException { return state.deleteFilter(filterId, username); }
    public void assignFilterToController(String filterId, String controllerId, String agentId, String username) throws RemoteException { state.assignFilterToController(filterId, controllerId, agentId, username); }
    public String createVHRule(String ruleId, VHRuleParams params, boolean overwrite, String username) throws RemoteException { return state.createVHRule(ruleId, params, overwrite, username); }
    public NameValuePair deleteVHRule(String ruleId, String username) throws RemoteException { return state.deleteVHRule(ruleId, username); }
    public void assignReportGroupToAgent(String agentId, String reportGroupIds, String username) throws RemoteException { state.assignReportGroupToAgent(agentId, reportGroupIds, username); }
    public void executeReportGroup(String agentId, String reportGroupId, boolean flag1, boolean flag2) throws RemoteException { state.executeReportGroup(agentId, reportGroupId, flag1, flag2); }
    public void startAgent(String agentId, String username) throws RemoteException { state.startAgent(agentId, username); }
    public void stopAgent(String agentId, String username) throws RemoteException { state.stopAgent(agentId, username); }
    public void enableAgent(String agentId, String username) throws RemoteException { state.enableAgent(agentId, username); }
    public void disableAgent(String agentId, String username) throws RemoteException { state.disableAgent(agentId, username); }
    public void auditAgent(String agentId, String username) throws RemoteException { state.auditAgent(agentId, username); }
    public void enableController(String controllerId, String username) throws RemoteException { state.enableController(controllerId, username); }
    public void disableController(String controllerId, String username) throws RemoteException { state.disableController(controllerId, username); }
    public void auditController(String controllerId, String username) throws RemoteException { state.auditController(controllerId, username); }
    public void syncController(String controllerId) throws RemoteException { state.syncController(controllerId); }
    public void refreshAgents() throws RemoteException { core.refreshAgents(); }
    public KeyValuePair<String[], String[][]> executeMySQLQuery(String agentId, String sql, boolean flag, String queryId, String reportGroupId, String username) throws RemoteException { return core.executeMySQLQuery(agentId, sql, flag, queryId, reportGroupId, username); }
    public KeyValuePair<String[], String[][]> getCheckSummaryTable(String username) throws RemoteException { return state.getCheckSummaryTable(username); }
    public KeyValuePair<String[], String[][]> getCheckTableData(String checkName, String username) throws RemoteException { return state.getCheckTableData(checkName, username); }
    public Node getTopologySkeleton(String topologyAgentId, boolean groupChildren) throws RemoteException { return network.getTopologySkeleton(topologyAgentId, groupChildren); }
    public ArrayList<Node> getChildrenForDN(String topologyAgentId, String dn, String[] moTypes, boolean flag, boolean groupChildren) throws RemoteException { return network.getChildrenForDN(topologyAgentId, dn, moTypes, flag, groupChildren); }
    public Node getNodeForDN(String topologyAgentId, String dn) throws RemoteException { return network.getNodeForDN(topologyAgentId, dn); }
    public boolean checkDNExists(String topologyAgentId, String dn) throws RemoteException { return network.checkDNExists(topologyAgentId, dn); }
    public String getDNFromMOName(String topologyAgentId, String moName) throws RemoteException { return network.getDNFromMOName(topologyAgentId, moName); }
    public Attribute[] getAttributesForDN(String topologyAgentId, String dn) throws RemoteException { return network.getAttributesForDN(topologyAgentId, dn); }
    public Attribute[] getAttributesForSpecificTime(String topologyAgentId, String dn, String dateTime) throws RemoteException { return network.getAttributesForSpecificTime(topologyAgentId, dn, dateTime); }
    public String[] getAllAttributeNames(String topologyAgentId, String moType) throws RemoteException { return network.getAllAttributeNames(topologyAgentId, moType); }
    public String[] getAllManagedObjectTypes(String topologyAgentId) throws RemoteException { return network.getAllManagedObjectTypes(topologyAgentId); }
    public ArrayList<KeyValuePair<String, String>> getNodeAutoSuggestResults(String topologyAgentId, String text) throws RemoteException { return network.getNodeAutoSuggestResults(topologyAgentId, text); }
    public ArrayList<Node> getARNENodeAutoSuggestResults(String topologyAgentId, String text) throws RemoteException { return network.getARNENodeAutoSuggestResults(topologyAgentId, text); }
    public Node[] getConnectedRNCNodes(String topologyAgentId) throws RemoteException { return network.getConnectedRNCNodes(topologyAgentId); }
    public Node getChildrenForConnectedNode(String topologyAgentId, Node parent) throws RemoteException { return network.getChildrenForConnectedNode(topologyAgentId, parent); }
    public ValueHistory[] getValueHistory(String topologyAgentId, String[] dns, String startDate, String endDate, String[] attributeNames, int dayRange, String valueRequirementSuffix, String username) throws RemoteException { return network.getValueHistory(topologyAgentId, dns, startDate, endDate, attributeNames, dayRange, valueRequirementSuffix, username); }
    public ValueHistory[] getAllValueChanges(String topologyAgentId, String baseDN, boolean includeChildMOs, boolean includeParentMOs, String[] moTypes, String[] attributeNames, String startDate, String endDate, int dayRange, String valueRequirementSuffix, String username) throws RemoteException { return network.getAllValueChanges(topologyAgentId, baseDN, includeChildMOs, includeParentMOs, moTypes, attributeNames, startDate, endDate, dayRange, valueRequirementSuffix, username); }
    public ValueHistory[] getValueHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate, String endDate, int dayRange, String[] attributeNames, String valueRequirementSuffix, String username) throws RemoteException { return network.getValueHistoryChildMOsInc(topologyAgentId, moDN, startDate, endDate, dayRange, attributeNames, valueRequirementSuffix, username); }
    public ValueHistory[] getObjectHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate, String endDate, int dayRange, String username) throws RemoteException { return network.getObjectHistoryChildMOsInc(topologyAgentId, moDN, startDate, endDate, dayRange, username); }
    public HashMap<String, NameValuePair> getEventFieldMap(String agentId) throws RemoteException { return network.getEventFieldMap(agentId); }
    public DomainDataStructure getDomainDataChunks(String agentId, String filterId) throws RemoteException { return network.getDomainDataChunks(agentId, filterId); }
    public String[] getChangeDNs(long period, String topologyAgentId, String eventAgentId) throws RemoteException { return network.getChangeDNs(period, topologyAgentId, eventAgentId); }
    public FileNode[] getFileChildren(File directory) throws RemoteException { return state.getFileChildren(directory); }
    public String getFileText(File file) throws RemoteException { return state.getFileText(file); }
    public HashMap<String, NameValuePair> getLogIdMap() throws RemoteException { return state.getLogIdMap(); }
    public String getLogData(String logPath, String logLevelTag, String filter) throws RemoteException { return state.getLogData(logPath, logLevelTag, filter); }
    public void storeOssLoadFiles(ArrayList<NameValuePair> files, String networkType, String subDir, String username, String templateName) throws RemoteException { state.storeOssLoadFiles(files, networkType, subDir, username, templateName); }
    public void transferFiles(String system, String siteName, String username, String templateName) throws RemoteException { state.transferFiles(system, siteName, username, templateName); }
}
