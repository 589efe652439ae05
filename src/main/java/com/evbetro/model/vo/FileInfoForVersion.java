/*
 * Serializable record for one stored version of a file: its fileId, a string id, the committer's
 * id and name, size, version number, a version log mark, an evaluation status, a pdfPassword value
 * and a creation time. All fields are boxed and start null, and each setter stores its argument
 * without checks.
 */
package com.evbetro.model.vo;

import java.io.Serializable;

public class FileInfoForVersion implements Serializable {

        private Byte versionLog;
        private Long fileId;
        private Long pdfPassword;
        /**
         * String, unlike the Long fileId, so the two cannot be compared directly.
         */
        private String id;
        private Long committerId;
        private Long fileSize;
        /**
         * Short, the same type that FileInfoForList uses for currentVersion.
         */
        private Short ver;
        private Byte evaluationStatus;
        /**
         * Held as a Long, whereas FileInfoForList keeps its times as strings, so moving a time
         * between them needs an explicit conversion.
         */
        private Long createTime;
        /**
         * Stored separately from committerId, and nothing here keeps the two consistent.
         */
        private String committerName;

        public Byte getVersionLog() {
            return versionLog;
        }

        public void setVersionLog(Byte versionLog) {
            this.versionLog = versionLog;
        }

        public Long getFileId() {
            return fileId;
        }

        public void setFileId(Long fileId) {
            this.fileId = fileId;
        }

        public Long getPdfPassword() {
            return pdfPassword;
        }

        public void setPdfPassword(Long pdfPassword) {
            this.pdfPassword = pdfPassword;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getCommitterId() {
            return committerId;
        }

        public void setCommitterId(Long committerId) {
            this.committerId = committerId;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }

        public Short getVer() {
            return ver;
        }

        public void setVer(Short ver) {
            this.ver = ver;
        }

        public Byte getEvaluationStatus() {
            return evaluationStatus;
        }

        public void setEvaluationStatus(Byte evaluationStatus) {
            this.evaluationStatus = evaluationStatus;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public String getCommitterName() {
            return committerName;
        }

        public void setCommitterName(String committerName) {
            this.committerName = committerName;
        }
}
