/*
 * Serializable record for one entry in a file listing, carrying identity, ownership, size, string
 * timestamps, permission flags and location marks. Six values come in alias pairs: name and
 * fileName, size and fileSize, parent and parentId, creator and creatorId, owner and ownerId,
 * muserId and mUserId. Each pair is written by one setter that assigns both fields, and no other
 * setter writes them, so the two members of a pair always hold the same value. Some values can be
 * read back only through one member of their pair.
 */
package com.evbetro.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 文件列表信息
 */
public class FileInfoForList implements Serializable {
    private Byte type;
    private Long fileId;
    /**
     * No setter of its own; setParent fills it together with parent.
     */
    private Long parentId;
    /**
     * Filled only by setName, alongside name.
     */
    private String fileName;
    /**
     * Filled only by setOwner, alongside owner.
     */
    private Long ownerId;
    /**
     * Filled only by setCreator, alongside creator.
     */
    private Long creatorId;
    /**
     * Filled only by setSize, alongside size; it is separate from currentVersionSize.
     */
    private Long fileSize;
    private Short currentVersion;
    private Byte status;
    private String ctime;
    /**
     * Filled only by setMuserId, alongside muserId, and read back through getmUserId.
     */
    private Long mUserId;
    private String mtime;
    private String path;
    private Long enterpriseId;
    private Byte roamingMark;
    private String sourceType;
    /**
     * Boxed, so it may be null, unlike the int isCan flags below.
     */
    private Integer actions;
    /**
     * This field and the other int isCan fields read 0 until set, never null.
     */
    private int isCanPreview;
    private int isCanDownload;
    private int isCanEdit;
    /**
     * Byte, so it can be null here while the neighbouring isCan flags default to 0.
     */
    private Byte isSharing;
    private int isCanUpload;
    private Byte teamMark;
    private String lockedByUser;
    private String displayPath;
    //最近用户访问时间
    private String recentTime;
    private Byte manuscriptBoxMark;
    private Byte belongPacket;
    private Byte belongDepartment;
    private Byte belongSubDepartment;
    private Byte belongEnterprisePub;
    private Date manuscriptBoxTime;
    /** 可理解为fileName的别名 */
    private String name;
    private Long size;
    /**
     * parent, creator, owner and muserId have setters but no getters; their values are read
     * through parentId, creatorId, ownerId and getmUserId.
     */
    private Long parent;
    private Long creator;
    private Long owner;
    private Long muserId;
    private Byte rootRoamingMark;
    private Byte joined;
	/**
	 * Primitive byte, so it reads 0 when unset, unlike the other Byte marks, which read null.
	 */
	private byte channel;
    private String ownerName;
    //当前版本文件大小
    private Long currentVersionSize = 0L;
    private Byte evaluationStatus;

    public String getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public Byte getIsSharing() {
        return isSharing;
    }

    public void setIsSharing(Byte isSharing) {
        this.isSharing = isSharing;
    }

    public Byte getTeamMark() {
        return teamMark;
    }

    public void setTeamMark(Byte teamMark) {
        this.teamMark = teamMark;
    }

    public String getLockedByUser() {
        return lockedByUser;
    }

    public void setLockedByUser(String lockedByUser) {
        this.lockedByUser = lockedByUser;
    }

    public Integer getActions() {
        return actions;
    }

    public void setActions(Integer actions) {
        this.actions = actions;
    }

    public int getIsCanPreview() {
        return isCanPreview;
    }

    public void setIsCanPreview(int isCanPreview) {
        this.isCanPreview = isCanPreview;
    }

    public int getIsCanDownload() {
        return isCanDownload;
    }

    public void setIsCanDownload(int isCanDownload) {
        this.isCanDownload = isCanDownload;
    }

    public int getIsCanEdit() {
        return isCanEdit;
    }

    public void setIsCanEdit(int isCanEdit) {
        this.isCanEdit = isCanEdit;
    }

    public Byte getType() {
        return this.type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /**
     * Returns what setParent stored, and null until setParent runs.
     */
    public Long getParentId() {
        return this.parentId;
    }

    /**
     * Returns what setName stored, the same value that getName returns.
     */
    public String getFileName() {
        return this.fileName;
    }

    public Long getOwnerId() {
        return this.ownerId;
    }

    public Long getCreatorId() {
        return this.creatorId;
    }

    /**
     * Equals getSize, since setSize writes both fields.
     */
    public Long getFileSize() {
        return this.fileSize;
    }

    public Short getCurrentVersion() {
        return this.currentVersion;
    }

    public void setCurrentVersion(Short currentVersion) {
        this.currentVersion = currentVersion;
    }

    public Byte getStatus() {
        return this.status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getCtime() {
        return this.ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * Returns the value given to setMuserId.
     */
    public Long getmUserId() {
        return this.mUserId;
    }

    public String getMtime() {
        return this.mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getEnterpriseId() {
        return this.enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Byte getRoamingMark() {
        return this.roamingMark;
    }

    public void setRoamingMark(Byte roamingMark) {
        this.roamingMark = roamingMark;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getIsCanUpload() {
        return isCanUpload;
    }

    public void setIsCanUpload(int isCanUpload) {
        this.isCanUpload = isCanUpload;
    }

    public String getRecentTime() {
        return recentTime;
    }

    public void setRecentTime(String recentTime) {
        this.recentTime = recentTime;
    }

    public Byte getManuscriptBoxMark() {
        return manuscriptBoxMark;
    }

    public void setManuscriptBoxMark(Byte manuscriptBoxMark) {
        this.manuscriptBoxMark = manuscriptBoxMark;
    }

    public Byte getBelongPacket() {
        return belongPacket;
    }

    public void setBelongPacket(Byte belongPacket) {
        this.belongPacket = belongPacket;
    }

    public Byte getBelongDepartment() {
        return belongDepartment;
    }

    public void setBelongDepartment(Byte belongDepartment) {
        this.belongDepartment = belongDepartment;
    }

    public Byte getBelongSubDepartment() {
        return belongSubDepartment;
    }

    public void setBelongSubDepartment(Byte belongSubDepartment) {
        this.belongSubDepartment = belongSubDepartment;
    }

    public Byte getBelongEnterprisePub() {
        return belongEnterprisePub;
    }

    public void setBelongEnterprisePub(Byte belongEnterprisePub) {
        this.belongEnterprisePub = belongEnterprisePub;
    }

    public Date getManuscriptBoxTime() {
        return manuscriptBoxTime;
    }

    public void setManuscriptBoxTime(Date manuscriptBoxTime) {
        this.manuscriptBoxTime = manuscriptBoxTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes both alias fields so getName and getFileName stay equal; for example, setName with
     * a.txt makes both return a.txt.
     */
    public void setName(String name) {
        this.fileName = name;
        this.name = name;
    }

    public Long getSize() {
        return size;
    }

    /**
     * Writes fileSize as well: setSize(2048L) makes getSize and getFileSize both return 2048 and
     * leaves currentVersionSize unchanged.
     */
    public void setSize(Long size) {
        this.fileSize = size;
        this.size = size;
    }

    /**
     * Keeps parentId equal to parent, and getParentId is the only way to read it back.
     */
    public void setParent(Long parent) {
        this.parentId = parent;
        this.parent = parent;
    }

    /**
     * Keeps creatorId equal to creator, readable through getCreatorId.
     */
    public void setCreator(Long creator) {
        this.creatorId = creator;
        this.creator = creator;
    }

    /**
     * Keeps ownerId equal to owner, readable through getOwnerId.
     */
    public void setOwner(Long owner) {
        this.ownerId = owner;
        this.owner = owner;
    }

    /**
     * Sets both spellings, and the value reads back through getmUserId.
     */
    public void setMuserId(Long muserId) {
        this.mUserId = muserId;
        this.muserId = muserId;
    }

	public byte getChannel() {
		return channel;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

    public Byte getRootRoamingMark() {
        return rootRoamingMark;
    }

    public void setRootRoamingMark(Byte rootRoamingMark) {
        this.rootRoamingMark = rootRoamingMark;
    }

    public Byte getJoined() {
        return joined;
    }

    public void setJoined(Byte joined) {
        this.joined = joined;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Long getCurrentVersionSize() {
        return currentVersionSize;
    }

    /**
     * Stores null if given it, replacing the 0L default.
     */
    public void setCurrentVersionSize(Long currentVersionSize) {
        this.currentVersionSize = currentVersionSize;
    }

    public Byte getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(Byte evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }
}
