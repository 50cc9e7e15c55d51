// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.DataSetParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.net.URI;

public class DataSetParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dataSetID;
    private String description;
    private String dsaId;
    private String dataSetSchemaFile;
    private String timestampFormat;
    private String deleteRemoteFileAfterDownload;
    private String suppressFileNotFoundAlarm;
    private String dataSetUri;
    private Integer numRetryAttempts;
    private Integer retryAttemptInterval;
    private Integer numRemoteFileSizeChecks;
    private Integer remoteFileSizeCheckInterval;
    private Integer numUncompressedFilesToKeep;
    private Integer numZippedFilesToKeep;

    public DataSetParams(String dataSetID) {
        this.dataSetID = dataSetID;
    }

    public String getDataSetID() {
        return dataSetID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDsaId() {
        return dsaId;
    }

    public void setDsaId(String dsaId) {
        this.dsaId = dsaId;
    }

    public String getDataSetSchemaFile() {
        return dataSetSchemaFile;
    }

    public void setDataSetSchemaFile(String dataSetSchemaFile) {
        this.dataSetSchemaFile = dataSetSchemaFile;
    }

    public String getTimestampFormat() {
        return timestampFormat;
    }

    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    public String getDeleteRemoteFileAfterDownload() {
        return deleteRemoteFileAfterDownload;
    }

    public void setDeleteRemoteFileAfterDownload(String deleteRemoteFileAfterDownload) {
        this.deleteRemoteFileAfterDownload = deleteRemoteFileAfterDownload;
    }

    public String getSuppressFileNotFoundAlarm() {
        return suppressFileNotFoundAlarm;
    }

    public void setSuppressFileNotFoundAlarm(String suppressFileNotFoundAlarm) {
        this.suppressFileNotFoundAlarm = suppressFileNotFoundAlarm;
    }

    public URI getDataSetUri() {
        return dataSetUri == null ? null : URI.create(dataSetUri);
    }

    public String getDataSetUriString() {
        return dataSetUri;
    }

    public void setDataSetUri(String dataSetUri) {
        this.dataSetUri = dataSetUri;
    }

    public Integer getNumRetryAttempts() {
        return numRetryAttempts;
    }

    public void setNumRetryAttempts(Integer numRetryAttempts) {
        this.numRetryAttempts = numRetryAttempts;
    }

    public Integer getRetryAttemptInterval() {
        return retryAttemptInterval;
    }

    public void setRetryAttemptInterval(Integer retryAttemptInterval) {
        this.retryAttemptInterval = retryAttemptInterval;
    }

    public Integer getNumRemoteFileSizeChecks() {
        return numRemoteFileSizeChecks;
    }

    public void setNumRemoteFileSizeChecks(Integer numRemoteFileSizeChecks) {
        this.numRemoteFileSizeChecks = numRemoteFileSizeChecks;
    }

    public Integer getRemoteFileSizeCheckInterval() {
        return remoteFileSizeCheckInterval;
    }

    public void setRemoteFileSizeCheckInterval(Integer remoteFileSizeCheckInterval) {
        this.remoteFileSizeCheckInterval = remoteFileSizeCheckInterval;
    }

    public Integer getNumUncompressedFilesToKeep() {
        return numUncompressedFilesToKeep;
    }

    public void setNumUncompressedFilesToKeep(Integer numUncompressedFilesToKeep) {
        this.numUncompressedFilesToKeep = numUncompressedFilesToKeep;
    }

    public Integer getNumZippedFilesToKeep() {
        return numZippedFilesToKeep;
    }

    public void setNumZippedFilesToKeep(Integer numZippedFilesToKeep) {
        this.numZippedFilesToKeep = numZippedFilesToKeep;
    }
}
