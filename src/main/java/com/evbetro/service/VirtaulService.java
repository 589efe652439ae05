/*
 * Applies downloaded update packages for a page bundle and a virtual disk component, and picks the
 * newest installed page folder by version. checkUpdate looks in an update folder beside the
 * install directory and asks the server for a newer page version whose major number matches the
 * office version. It then downloads that version under a name that carries the version and the
 * expected byte size. updateVersion later walks that folder and checks each size encoded in a name
 * against the real file length. It sends virtual disk packages to updateYozoNetwork and all other
 * files to updatePageInfo; both extract through unZip. Installed page folders carry versions in
 * their names, so getCurPageVer, getCurrentPagePath and clearPageVer can order them with
 * StringUtils.compareVersion, while shared state lives in static UserConfig, UpdateConfig and
 * YcloudProfessionClient fields.
 */
package com.evbetro.service;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.ApiPathConsts;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.config.UpdateConfig;
import com.evbetro.model.vo.SoftwareVerInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.FileUtils;
import com.evbetro.util.StringUtils;
import com.evbetro.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class VirtaulService {
    static Logger logger = Logger.getLogger("yozosdk");
    /**
     * Eagerly built single instance, handed out by the package-private getInstance.
     */
    private static final VirtaulService virtaulService = new VirtaulService();
    static VirtaulService getInstance() {
        return virtaulService;
    }
    /**
     * Replaces the virtual disk folder: closes the client, removes the old folder, extracts the
     * package, then rebuilds the thread pool and client; a missing package returns success without
     * touching anything.
     */
    IResult updateYozoNetwork(File softwareFile) {
        if (softwareFile.exists() && softwareFile.isFile()) {
            //关闭客户端
            YcloudProfessionClient.closeC();
            logger.info("虚拟盘原文件路径"+getInstallFolder(0)+UpdateConfig.softFolderName);
            // The old folder is deleted first so the extraction does not mix files from the
            // previous version into the new one.
            File destFile = new File(getInstallFolder(0)+UpdateConfig.softFolderName);
            //如果文件存在就先删除包
            if (destFile.exists()) {
                FileUtils.deleteFile(destFile);
            }
            try {
                // A null folder name keeps the archive's own layout and skips clearPageVer; unZip
                // also reports success when the zip has vanished, so only a real extraction error
                // reaches the catch.
                if (!unZip(softwareFile,getInstallFolder(0),null).isSuccess()) {
                    throw new Exception("解压虚拟盘更新包失败");
                }
                //如果文件存在就先删除包
                if (softwareFile.exists()&&softwareFile.isFile()) {
                    // unZip's finally block has usually removed the package already, so this guard
                    // normally finds nothing to delete.
                    softwareFile.delete();
                }
            } catch (Exception e) {
                logger.severe("sdk复制虚拟盘更新文件出错,源文件已经不存在了,所以必须查原因:"+e.getMessage());
                return DefaultResult.failResult("复制虚拟盘文件出错");
            }
            try {
                //开启虚拟盘多线程
                YcloudProfessionClient.circleConn = true;
                YcloudProfessionClient.es = Executors
                        .newFixedThreadPool(UserConfig.getThreadNum());
                //启动虚拟盘
                YcloudProfessionClient.virtualDiskClient = VirtualDiskClient.getInstance(UserConfig.getSocketIp(),UserConfig.getSocketPort());
            } catch (Exception e) {
                logger.severe("sdk更新后重启虚拟盘报错,查看虚拟盘文件是否有问题,否则会影响后续的虚拟盘交互:"+e.getMessage());
                return DefaultResult.failResult("更新后重启虚拟盘报错");
            }
        }
        return DefaultResult.successResult();
    }




    /**
     * Extracts a page package into a folder named after the office version and the page version; a
     * missing file returns success with no data.
     */
    IResult updatePageInfo(File pageZipFile) {
        if (pageZipFile.exists() && pageZipFile.isFile()) {
            String zipFileName = pageZipFile.getName();
            // The name needs at least two underscores, e.g. "page_1.2.0_5120.zip" becomes
            // "page_1.2.0" here, then "page_3.1_1.2.0" below when the office version is "3.1".
            int underline = zipFileName.lastIndexOf('_');
            zipFileName = zipFileName.substring(0,underline);
            logger.info("zip文件名"+zipFileName);
            // Putting the page version after the last underscore lets getVer read it back from the
            // folder name when folders are sorted.
            zipFileName = zipFileName.split("_")[0]+"_"+ UserConfig.getOfficeVer()+"_"+zipFileName.split("_")[1];
            //获取页面的安装目录
            String distFolderPath = StringUtils.isEmpty(UserConfig.getInstallFolder())?UserConfig.getDistInstallFolder():UserConfig.getInstallFolder();
            // On success the result data is the parent destination path, which updateVersion logs
            // as the new page location.
            return unZip(pageZipFile,distFolderPath,zipFileName);
        }
        return DefaultResult.successResult();
    }

    /**
     * @description: 设置插件版本更新
     * @return {@link IResult }<{@link String }>
     */
    IResult updateVersion() {
        //获取目录
        String userHomeDir = StringUtils.isEmpty(UserConfig.getInstallFolder())?UserConfig.getDistInstallFolder():UserConfig.getInstallFolder();
        // "distPro" must be removed before "dist", otherwise the shorter match would leave "Pro"
        // behind; e.g. "/opt/app/distPro" becomes "/opt/app/".
        userHomeDir = userHomeDir.replace("distPro","").replace("dist","");
        logger.info("获取下载更新目录"+userHomeDir+UpdateConfig.tempFilePath);
        //获取项目下面update目录下文件
        File tempFileFolder = new File(userHomeDir+UpdateConfig.tempFilePath);
        IResult<String> updatePageResult = null;
        IResult updateYozoNetworkResult =null;
        String pagePath =null;
        String softwareUpdateMsg =null;
        boolean updateFlag =true;
        // An empty or absent update folder skips every branch and ends as success with an empty
        // message.
        if (tempFileFolder.exists() && tempFileFolder.list().length > 0) {
            for (File file : tempFileFolder.listFiles()) {
                String fileName = file.getName();
                // A file whose name contains the virtual disk folder name (separators removed) is
                // the virtual disk package; every other file is treated as a page package.
                if (!fileName.contains(UpdateConfig.softFolderName.replace(File.separator, ""))) {
                    long fileSize = 0;
                    try {
                        // The expected size sits between the last '_' and the last '.', e.g.
                        // "page_1.2.0_5120.zip" gives 5120; any parse failure aborts the whole
                        // update.
                        fileSize = Long.valueOf(fileName.substring(fileName.lastIndexOf("_")+1, fileName.lastIndexOf(".")));
                    } catch (Exception e) {
                        logger.severe("sdk页面文件名解析文件大小失败");
                        return DefaultResult.failResult("页面文件名解析文件大小失败");
                    }
                    logger.info(" 更新页面文件大小 <> :获取文件名"+file.getName());
                    logger.info("更新获取页面文件大小参数 <> :"+fileSize+" <> :获取文件大小"+file.length());
                    // A file shorter than its encoded size is an incomplete download; deleting it
                    // lets the next checkUpdate fetch it again.
                    if (fileSize > file.length()) {
                        logger.severe("sdk更新页面失败,文件下载未完成,请检查大小重新打开,获取文件大小<>:"+file.length()+"获取当前版本大小<>:"+fileSize);
                        if (file.exists()) {
                            logger.severe("sdk删除获取更新失败的文件");
                            file.delete();
                        }
                        return DefaultResult.failResult("更新页面失败,文件下载未完成,请检查大小重新打开");
                    }
                    // With several page packages, only the last one processed decides
                    // updatePageResult.
                    updatePageResult = updatePageInfo(file);
                }else {
                    long fileSize = 0;
                    try {
                        fileSize = Long.valueOf(fileName.substring(fileName.lastIndexOf("_")+1, fileName.lastIndexOf(".")));
                    } catch (Exception e) {
                        return DefaultResult.failResult("虚拟盘文件名解析文件大小失败");
                    }
                    // The incomplete virtual disk package is left in place here, unlike the page
                    // branch above.
                    if (fileSize > file.length()) {
                        logger.severe("sdk更新虚拟盘失败,文件下载未完成,请检查大小重新打开,获取文件大小<>:"+file.length()+"获取当前版本大小<>:"+fileSize);
                        return DefaultResult.failResult("更新虚拟盘失败,文件下载未完成,请检查大小重新打开");
                    }
                    updateYozoNetworkResult = updateYozoNetwork(file);
                }
            }
            // A null result means no file of that kind was present, which does not clear
            // updateFlag.
            if (updatePageResult!=null) {
                    if (updatePageResult.isSuccess()) {
                        pagePath = updatePageResult.getData();
                        logger.info("页面更新成功,新页面地址:"+pagePath);
                    }else {
                        updateFlag  = false;
                    }
            }
            if (updateYozoNetworkResult!=null) {
                    if (updateYozoNetworkResult.isSuccess()) {
                        softwareUpdateMsg = "虚拟盘更新成功";
                        logger.info("虚拟盘更新成功");
                    }else {
                        updateFlag  = false;
                    }
            }
        }
        // Message example: both updates give "页面更新成功,虚拟盘更新成功"; only the virtual disk gives the
        // text with a leading comma.
        if (updateFlag) {
            String updateMsg ="";
            if (StringUtils.isNotEmpty(pagePath)) {
                updateMsg = "页面更新成功";
            }
            if (StringUtils.isNotEmpty(softwareUpdateMsg)) {
                updateMsg=updateMsg+","+softwareUpdateMsg;
            }
            logger.info("更新成功日志信息");
            return DefaultResult.successResult(updateMsg);
        }
        return DefaultResult.failResult("更新失败,请重启尝试重新更新");
    }

    /**
     * @description: 检查客户端更新
     * @param pageVer : 当前页面版本
     * @param softwareVer : 虚拟盘版本
     @param productId : 虚拟盘产品id
     * @return {@link Boolean }
     */
    Boolean checkUpdate(String pageVer, String softwareVer,String productId,String pageProId) {
        //获取目录
        String userHomeDir = StringUtils.isEmpty(UserConfig.getInstallFolder())?UserConfig.getDistInstallFolder():UserConfig.getInstallFolder();
        userHomeDir = userHomeDir.replace("distPro","").replace("dist","");
        logger.info("获取下载更新目录"+userHomeDir+UpdateConfig.tempFilePath);
        //获取项目下面update目录下文件
        String tempFilePath = userHomeDir+UpdateConfig.tempFilePath;
        boolean resultFlag = false;
        try {
            Map tempFolder = checkTempFolder(tempFilePath);
            String pageFile = null;
            // Any file already in the update folder counts as a pending update, so the result is
            // true even when nothing new is downloaded.
            if (tempFolder !=null && tempFolder.size()>0) {
                resultFlag = true;
                if (tempFolder.get("pageVer")!=null) {
                    // A downloaded page version replaces the caller's version, so the server is
                    // asked for something newer than what is already waiting.
                    pageVer =(String) tempFolder.get("pageVer");
                    pageFile =(String) tempFolder.get("pageFile");
                }
            }
            //检查页面是否需要更新
            if (StringUtils.isNotEmpty(pageVer)){
                SoftwareVerInfo pageVerInfo = getLastVersionInfo(pageVer,pageProId);
                if (pageVerInfo!=null) {
                    logger.severe("页面更新版本:"+ pageVer+"页面更新包名:"+pageVerInfo.getFilename()+""+pageVerInfo.getProductId()+""+pageVerInfo.getVersion());
                }
                // A candidate is downloaded only when it has a file name and its major number
                // matches the office version.
                if (pageVerInfo !=null && StringUtils.isNotEmpty(pageVerInfo.getFilename())&&checkOfficeVerAndPageVer(UserConfig.getOfficeVer(),pageVerInfo.getVersion())) {
                    resultFlag = true;
                    // The target name is built by generalTempFileName, which makes a second server
                    // call to fetch the expected size.
                    downLoadVersion(tempFilePath+ File.separator+generalTempFileName(pageVerInfo.getFilename(),pageVerInfo.getVersion(),pageProId),pageVerInfo.getProductId(),pageVerInfo.getVersion());
                    // With no earlier page package, pageFile is null and the path ends in "null",
                    // which delOldFile skips unless such a file exists.
                    delOldFile(tempFilePath+File.separator+pageFile);
                }
            }
        } catch (Exception e) {
            // Any failure, including a download error rethrown by downLoadVersion, turns into
            // false.
            logger.severe("sdk检查更新失败,取消更新:"+e);
            return false;
        }
        return resultFlag;
    }

    /**
     * Deletes only an existing regular file; missing paths and directories are left alone.
     */
    private void delOldFile(String oldFilePath) {
        File oldFile = new File(oldFilePath);
        if (oldFile.exists() && oldFile.isFile()) {
            oldFile.delete();
        }
    }

    /**
     * @description: 检查更新目录下的文件
     * @param : tempFilePath 更新目录地址
     * @return {@link Map }
     */
    private Map checkTempFolder(String tempFilePath) {
        File tempFileFolder = new File(tempFilePath);
        boolean tempExists = tempFileFolder.exists();
        logger.info("判断更新目录是否存在"+tempExists);
        logger.info("测试加斜杠目录"+new File(tempFilePath+"/").exists());
        // The folder is created when missing so it can be listed right after.
        if(!tempExists){
            boolean newTempFileFolder = tempFileFolder.mkdirs();
            logger.info("创建更新目录结果"+newTempFileFolder);
        }
        if (tempFileFolder.listFiles().length>0) {
            // Returns null for an empty folder; otherwise a map whose keys later files overwrite,
            // so only one page package is reported.
            Map<String,String> tempFilesMap = new HashMap<>();
            for (File file:tempFileFolder.listFiles()){
                String fileName = file.getName();
                // 更新包名为"名称_版本_大小.后缀", 去掉大小再取版本
                String ver = getVer(fileName.substring(0, Math.max(fileName.lastIndexOf("_"), 0)));
                // Names containing "zip" but not the virtual disk folder name are page packages;
                // anything else only records a software version.
                if (fileName.contains("zip") && !fileName.contains(UpdateConfig.softFolderName.replace(File.separator, ""))) {
                    tempFilesMap.put("pageVer",ver);
                    tempFilesMap.put("pageFile",fileName);
                }else {
                    tempFilesMap.put("softwareVer",ver);
                }
            }
            return tempFilesMap;
        }
        return null;
    }

    /**
     * Looks up the record for one exact version and returns the first entry; an empty list or null
     * data throws, which checkUpdate catches.
     */
    private SoftwareVerInfo getCurrentVersionInfo(String version,String productId){
        Map param = new HashMap();
        param.put("productId",productId);
        param.put("version",version);
        IResult versionInfo = HttpComponent.getWithUrl(UserConfig.getContextPath()+ ApiPathConsts.getSoftVerInfoUrl,param,false);
        if (versionInfo.isSuccess()) {
            JSONArray dataArray = JSONUtil.parseArray(versionInfo.getData().toString());
            List<SoftwareVerInfo> softwareVerInfoList = JSONUtil.toList(dataArray, SoftwareVerInfo.class);
            return softwareVerInfoList.get(0);
        }
        return null;
    }

    /**
     * @description: 获取客户端最新版本信息
     * @param version : 客户端当前版本
     @param productId : 客户端产品id
     * @return {@link SoftwareVerInfo }
     */
    private SoftwareVerInfo getLastVersionInfo(String version,String productId) {
        Map param = new HashMap();
        param.put("productId",productId);
        // "effectVersion" asks the server for entries relative to the current version, which are
        // filtered below.
        param.put("effectVersion",version);
        IResult versionInfo = HttpComponent.getWithUrl(UserConfig.getContextPath()+ApiPathConsts.getSoftVerInfoUrl,param,false);
        if (versionInfo.isSuccess()) {
            if(versionInfo.getData()!=null) {
                JSONArray dataArray = JSONUtil.parseArray(versionInfo.getData().toString());
                List<SoftwareVerInfo> softwareVerInfoList = JSONUtil.toList(dataArray, SoftwareVerInfo.class);
                if (softwareVerInfoList != null && softwareVerInfoList.size() > 0) {
                    for (SoftwareVerInfo softwareVerInfo : softwareVerInfoList) {
                        // Takes the first entry, in server order, that compareVersion ranks above
                        // the current version and that has the same major number, e.g. current
                        // "3.2.1" accepts "3.4.0" but skips "4.0.0".
                        if (StringUtils.compareVersion(softwareVerInfo.getVersion(), version) > 0 && checkOfficeVerAndPageVer(softwareVerInfo.getVersion(), version)) {
                            return softwareVerInfo;
                        }
                    }
                }
            }else {
                logger.severe("sdk无法获取最新版本信息");
            }
        }else{
            logger.severe("sdk获取版本信息失败");
        }
        return null;
    }
    /**
     * @description: 下载客户端最新版本信息
     * @param filePath : 文件路径
     * @param productId :客户端产品id
     * @param version :客户端版本号
     */
    void downLoadVersion(String filePath,String productId, String version) throws Exception {
        logger.info("下载新版本路径:"+filePath);
        File tmpFile = new File(filePath);
        if (tmpFile.exists()&&tmpFile.isFile()) {
            tmpFile.delete();
        }
        //cloud 域名从配置文件中获取
        String domain=UserConfig.getContextPath();
        //下载接口的固定地址
        String downLoadApi = ApiPathConsts.updateVerApi;
        //下载需要用这些参数
        Map<String,String> params = new HashMap<>();
        params.put("productId",productId);
        params.put("version",version);
        // Produces e.g. "?productId=p1&version=1.3.0&"; HashMap order decides which key comes
        // first.
        String paramStr = generalParam(params);
        try {
            logger.severe("下载新版本路径:"+domain+downLoadApi+paramStr);
            HttpUtil.downloadFile(domain+downLoadApi+paramStr,tmpFile);
        } catch (Exception e) {
            logger.severe("sdk下载新版本失败,产品id:"+productId+",产品版本:"+version+",访问路径"+domain+downLoadApi+paramStr);
            // Wrapping and rethrowing makes checkUpdate return false instead of reporting a
            // pending update.
            throw new Exception(e);
        }
    }

    /**
     * A null or empty map gives ""; a null value gives "key=&".
     */
    private String generalParam(Map<String, String> params) {
        if (params!=null&&params.size()>0){
            Set<String> keySet = params.keySet();
            Iterator<String> its = keySet.iterator();
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            while (its.hasNext()){
                String key = its.next();
                String val = params.get(key);
                if (val!=null){
                    sb.append(key).append("=").append(val+"&");
                }else {
                    sb.append(key).append("=").append("&");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * @description: 下载更新文件的时候命名处理
     * @param fileName : 文件名
     * @return {@link String }
     */
    private String generalTempFileName(String fileName,String version,String productId) {
        // The size comes from the server record for this exact version, and stays 0 when the
        // lookup fails.
        SoftwareVerInfo softwareVerInfo = getCurrentVersionInfo(version,productId);
        Long fileSize =0L;
        if (softwareVerInfo!=null) {
            fileSize = softwareVerInfo.getFileSize();
        }
        String ext = FileUtils.getExtension(fileName);
        // The name must contain a dot, or substring throws.
        int dot = fileName.lastIndexOf('.');
        fileName = fileName.substring(0,dot);
        // Example: "page.zip", version "1.3.0", size 5120 gives "page_1.3.0_5120.zip", the layout
        // updateVersion and checkTempFolder parse; with size 0 the completeness check in
        // updateVersion always passes.
        return  fileName+"_"+version+"_"+fileSize+"."+ext;

    }

    /**
     * @description: 获取该文件的版本
     * @param fileName : 文件名称
     * @return {@link String }
     */
    String getVer(String fileName) {
        String ext = FileUtils.getExtension(fileName);
        // Only exe and zip extensions are stripped, so "page_1.2.0.zip" yields "1.2.0" instead of
        // keeping ".zip".
        if (StringUtils.isNotEmpty(ext) && (ext.equalsIgnoreCase("exe") || ext.equalsIgnoreCase("zip"))) {
            int dot = fileName.lastIndexOf(".");
            fileName = fileName.substring(0,dot);
        }
        int underline = fileName.lastIndexOf("_");
        // No underscore (-1) or a leading one (0) falls back to UpdateConfig.initPageVer;
        // otherwise the text after the last underscore is the version, e.g. "page_3.1_1.2.0" gives
        // "1.2.0".
        if (underline <=0){
            return UpdateConfig.initPageVer;
        }else {
            return fileName.substring(underline+1,fileName.length());
        }
    }

    /**
     * @description: 解压压缩包
     * @param zipFile : zip文件路径
     * @param destFilePath : 目标文件路径
     * @param zipFileName : 替换后的文件名,一般用于替换有版本的文件夹名称,虚拟盘和页面需要替换为自定义的名称,回退版本的时候方便做排序
     */
    IResult unZip(File zipFile,String  destFilePath,String zipFileName) {
        File destFile = new File(destFilePath);
        try {
            logger.info("目标目录"+destFilePath);
            logger.info("zip文件名"+zipFile.getName());
            logger.info("zip文件名"+zipFileName);
            // A vanished zip counts as success with no data, so callers get a null path.
            if (!zipFile.exists()) {
                logger.warning("解压文件无故丢失,但可以不影响启动");
                return DefaultResult.successResult();
            }
            // A non-null zipFileName names the extracted folder, which later version sorting
            // depends on.
            ZipUtils.decompress(zipFile, destFile, zipFileName);
            //解压过程中不出报错目标文件存在,说明解压成功
            if (destFile.exists()) {
                logger.info("删除文件路径"+destFilePath);
                //页面更新会用到,更新完成后,删除最旧的版本,只保留2个版本,方便回退
                if (zipFileName!=null) {
                    clearPageVer(destFilePath);
                }
                return DefaultResult.successResult(destFilePath);
            }
        } catch (Exception e) {
            logger.severe("sdk解压失败,但可以不影响启动:"+e.getMessage());
            // 失败时删除解压目录
            String dir = destFile.getPath() + File.separator + zipFileName;
            logger.severe("sdk解压失败,获取解压失败的包名:"+dir);
            File dirFile = new File(dir);
            if (dirFile.exists() && dirFile.isDirectory()) {
                FileUtils.deleteFile(dirFile);
            }
            return DefaultResult.failResult("解压失败");
        } finally {
            // 删除zip文件
            if (zipFile.isFile() && zipFile.exists()) {
                zipFile.delete();
            }
        }
        // Reached when decompression threw nothing but the destination is still absent, which is
        // still reported as success.
        return DefaultResult.successResult();
    }

    /**
     * @description: 清理旧页面版本
     * @param pageFolderPath : 文件目录
     * @return void
     */
    void clearPageVer(String pageFolderPath) {
        File pageFolder = new File(pageFolderPath);
        // Counts every entry, files included; with three or more, exactly one entry with the
        // lowest version is removed per call.
        if (pageFolder.listFiles().length>2) {
            File delFile = pageFolder.listFiles()[0];
            String delFileName = delFile.getName();
            String delVer = getVer(delFileName);
            for (File file:pageFolder.listFiles()) {
                String fileName = file.getName();
                String ver = getVer(fileName);
                // Example: versions 1.2.0, 1.0.0, 1.1.0 start delVer at 1.2.0, move to 1.0.0, then
                // keep it, so the 1.0.0 folder is deleted.
                if (StringUtils.compareVersion(delVer,ver)>0) {
                    delFile = file;
                    delVer = ver;
                }
            }
            if (delFile.exists()) {
              FileUtils.deleteFile(delFile);
            }
        }
    }
    /**
     * @description: 获取当前页面版本
     * @return {@link String }
     */
    String getCurPageVer() {
        // Returns the highest version among the page folder entries, or null when the folder is
        // missing or empty.
        String pageFolderPath = getInstallFolder(1);
        File pageFolder = new File(pageFolderPath);
        File[] files = pageFolder.listFiles();
        if (Objects.nonNull(files) && files.length > 0) {
           File maxCurPage =  files[0];
           String maxCurPageName = maxCurPage.getName();
           String maxCurPageVer = getVer(maxCurPageName);
           // With a single entry the loop is skipped and that entry's version is returned.
           if (pageFolder.list().length > 1) {
               for (File file : files) {
                   String fileName = file.getName();
                   String ver = getVer(fileName);
                   logger.severe("获取版本号:" + ver);
                   if (StringUtils.compareVersion(maxCurPageVer, ver) < 0) {
                       maxCurPageVer = ver;
                   }
                   logger.severe("获取最大版本号:" + maxCurPageVer);
               }
           }
       return maxCurPageVer;
      }
      return null;
    }
    /**
     * Same selection as getCurPageVer but returns the full path of the winning entry instead of
     * its version.
     */
    String getCurrentPagePath() {
        String pageFolderPath = getInstallFolder(1);
        File pageFolder = new File(pageFolderPath);
        if (pageFolder.listFiles().length > 0) {
            File maxCurPage =  pageFolder.listFiles()[0];
            String maxCurPageName = maxCurPage.getName();
           if (pageFolder.list().length>1){
               for (File file:pageFolder.listFiles()) {
                   String fileName = file.getName();
                   String ver = getVer(fileName);
                   // The winner's version is read again each pass, so a later larger version
                   // replaces an earlier one.
                   String maxCurPageVer = getVer(maxCurPageName);
                   if (StringUtils.compareVersion(maxCurPageVer,ver)<0) {
                       maxCurPageName = fileName;
                   }
               }
           }
           return pageFolderPath+File.separator+maxCurPageName;
        }
        return null;
    }

    /**
     * @description: 获取项目安装目录
     * @param code : 0 获取虚拟盘目录 1 获取页面目录
     * @return {@link String }
     */
    private String getInstallFolder(int code) {
        // Code 0 is the virtual disk folder, the configured install folder or else
        // UserConfig.getPath(); any other code means the page folder.
        if (code==0) {
            //获取项目安装目录,如果用dist目录,虚拟盘还是安装到原目录
            return StringUtils.isEmpty(UserConfig.getInstallFolder())?UserConfig.getPath():UserConfig.getInstallFolder();
        }
        String sourceFolderPath = UserConfig.getPath()+ UpdateConfig.pageFile;
        logger.info("获取源页面路径比较用:"+sourceFolderPath);
        //如果配置了目录,取配置的目录,不再取用原来的目录
        String distFolderPath = UserConfig.getInstallFolder();
        // A configured install folder wins; the dist folder is used only when none is set.
        if (StringUtils.isEmpty(distFolderPath)&&StringUtils.isNotEmpty(UserConfig.getDistInstallFolder())) {
            distFolderPath = UserConfig.getDistInstallFolder();
        }
        logger.info("获取页面路径比较用:"+distFolderPath);
        String dist = checkAndCreateDist(sourceFolderPath,distFolderPath );
        logger.info("获取页面路径:"+dist);
        return dist;
    }

    /**
     * Creates nothing: returns the dist path only when it exists and has entries, else the source
     * path, so an empty dist folder falls back to pages under UserConfig.getPath().
     */
    private String  checkAndCreateDist(String sourceFolderPath,String distFolderPath) {
        if (StringUtils.isEmpty(distFolderPath)){
            return sourceFolderPath;
        }else {
            File distFolder = new File(distFolderPath);
            if (distFolder.exists() && distFolder.listFiles().length > 0) {
                return distFolderPath;
            }else {
               return sourceFolderPath;
            }
        }
    }
    /**
     * @param officeVer : 虚拟盘版本
     @param curPageVer : 页面版本
     * @return {@link Boolean }
     */
    Boolean checkOfficeVerAndPageVer(String officeVer, String curPageVer) {
        //当前版本不能指定,一般是外面传过来的pageVer,切换的时候传的版本号,但是实际检查更新的时候,一般是检查当前页面目录的版本,是不是同一个版本号
        if (StringUtils.isEmpty(curPageVer)){
            // Without a version, the highest installed page version is used; if none exists the
            // check returns false.
            curPageVer = getCurPageVer();
        }
        if(StringUtils.isNotEmpty(officeVer) && StringUtils.isNotEmpty(curPageVer)){
            // Only the part before the first dot is compared, e.g. "3.1" and "3.0.5" match on "3",
            // while "4.0" and "3.9" do not.
            if (curPageVer.split("\\.")[0].equals(officeVer.split("\\.")[0])){
               return true;
            }
        }
        return false;
    }

}
