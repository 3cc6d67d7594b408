/*
 * Serves the install API from a shared CrawlerBusiness2: it reports system info, checks for
 * updates, sets the locale, removes the owner, and saves config behind an optional RPC auth check.
 * The info, update and save results share one map shape: version, an MD5 hex of
 * lib/soso-crawler-core.jar, a fixed project name and the system id from the config cache.
 * getJarVersion and fileMd5 find files under the parent of the classpath root, and both pass
 * through resolveInDir, which rejects paths that resolve outside that directory.
 */
package app.crawler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class ConfigHandler implements InstallApi {

    /**
     * Single source of caches, services, config and the API factory for every method, set once by
     * the constructor.
     */
    private CrawlerBusiness2 business;

    public ConfigHandler(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    @Override
    public Map<String, String> getSystemInfo() {
        // Read from the cache, so a missing key puts a null version into the map, which HashMap
        // accepts.
        String version = this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.version");
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("version", version);
        // fileMd5 gives an empty string when hashing fails, so hex can be empty rather than
        // absent.
        map.put("hex", this.fileMd5("lib/soso-crawler-core.jar"));
        map.put("project", "CRAWLER");
        map.put("key", this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.id"));
        return map;
    }
    
    @Override
    public Map<String, String> checkUpdate(Map<String, String> configMap) {
        UpdateManager updateManager = new UpdateManager(this.business);
        
        String version = null;
        try {
            version = updateManager.getLatestVersion();
        } catch (UpdateException e) {
            ErrorHelper.throwChecked(e);
        }
        Map<String, String> map = new HashMap<String, String>(5);
        map.put("code", "1");
        map.put("version", version);
        map.put("hex", this.fileMd5("lib/soso-crawler-core.jar"));
        map.put("project", "CRAWLER");
        map.put("key", this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.id"));
        return map;
        
    }

    @Override
    public void setLocale(String timezone, String language) {

        SystemApi2 systemApi = this.business.getApiFactory().getSystemApi();
        systemApi.setTimezoneAndLanguage(timezone, language);
    }

    @Override
    public boolean removeOwner(String username) {

        String owner = this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.owner");
        // username must be non-null; a null or unmatched owner leaves everything unchanged, and
        // the method still returns true.
        if (username.equals(owner)) {
            SystemConfigService systemConfigService = this.business.getSystemConfigService();
            // Both keys are removed from the persistent service and from the cache, so later cache
            // reads do not return the old owner.
            systemConfigService.remove("system.property.owner");
            systemConfigService.remove("system.property.publickey");
            this.business.getCacheManager().getSystemConfigCache().removeValue("system.property.owner");
            this.business.getCacheManager().getSystemConfigCache().removeValue("system.property.publickey");
        }
        return true;
    }

    @Override
    public Map<String, String> saveConfig(Map<String, String> configMap) {
        // Unlike the other methods, the version here comes from the config service, not the cache.
        String version = this.business.getSystemConfigService().getConfigValue(
                "system.property.version");
        String username = configMap.get("system.property.owner");
        String rpcAuth = configMap.get("rpcAuth");

        String systemRpcAuth = this.business.getConfig().getRpcAuth();

        // Auth is enforced only when the system has a non-empty RPC auth configured. On a mismatch
        // the result holds only code "-1" and nothing is saved.
        if (systemRpcAuth != null && !"".equals(systemRpcAuth)) {
            if (!systemRpcAuth.equals(rpcAuth)) {
                Map<String, String> map = new HashMap<String, String>(5);
                map.put("code", "-1");
                return map;
            }
        }
        // Mutates the caller's map, which must therefore be modifiable, so the auth value is not
        // passed on to saveConfig.
        configMap.remove("rpcAuth");

        String owner = this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.owner");

        // Once an owner is set, only that same user may change the owner and public key. Other
        // callers' values for both are dropped. A missing username counts as another caller.
        if (owner != null && !"".equals(owner)) {
            if (!owner.equals(username)) {
                configMap.remove("system.property.owner");
                configMap.remove("system.property.publickey");
            }
        }
        SystemApi2 systemApi = this.business.getApiFactory().getSystemApi();
        systemApi.saveConfig(configMap);

        Map<String, String> map = new HashMap<String, String>(5);
        map.put("code", "1");
        map.put("version", version);
        map.put("hex", this.fileMd5("lib/soso-crawler-core.jar"));
        map.put("project", "CRAWLER");
        map.put("key", this.business.getCacheManager().getSystemConfigCache().getValue(
                "system.property.id"));
        return map;
    }

    @Override
    public String getJarVersion(String fileName) {
        String version = null;

        JarFile jarFile = null;
        try {
            // The classpath root comes back URL-encoded, for example %20 for a space. Its parent
            // is taken as the application directory, so /app/classes/ gives /app.
            String classesPath = ConfigHandler.class.getResource("/").getPath();
            classesPath = URLDecoder.decode(classesPath, "UTF-8");
            File fileDir = new File(classesPath).getParentFile();
            File file = resolveInDir(fileDir, fileName);
            jarFile = new JarFile(file);
            Manifest manifest = jarFile.getManifest();
            if (manifest == null) {
                return null;
            }
            // Looks up the named per-entry section rather than the main attributes, then returns
            // its Specification-Version. The result is null when the manifest or section is
            // missing, or after a logged IOException.
            Attributes attr = manifest.getAttributes("com/newcrawler/");
            if (attr == null) {
                return null;
            }
            version = attr.getValue(Attributes.Name.SPECIFICATION_VERSION);
        } catch (IOException e) {
            ErrorHelper.logChecked(e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    ErrorHelper.logChecked(e);
                }
            }
        }
        return version;
    }

    @Override
    public String fileMd5(String fileName) {

        StringBuffer sb = new StringBuffer();
        FileInputStream fis = null;
        try {
            String classesPath = ConfigHandler.class.getResource("/").getPath();
            classesPath = URLDecoder.decode(classesPath, "UTF-8");
            File fileDir = new File(classesPath).getParentFile();
            File file = resolveInDir(fileDir, fileName);
            // The file is hashed in 1024-byte chunks, so the whole jar is never held in memory.
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] dataBytes = new byte[1024];

            int nread = 0;
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdbytes = md.digest();

            for (int i = 0; i < mdbytes.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
                // keep zero-padding: byte 0x0a becomes 0x10a, then "10a", then "0a". Sixteen
                // digest bytes yield 32 characters.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (Exception e) {
            // Characters are appended only after the digest completes, so any failure returns an
            // empty string.
            ErrorHelper.logChecked(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorHelper.logChecked(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Both paths are canonicalized and compared with Path.startsWith, which matches whole
     * components. With base /opt/app, "lib/a.jar" passes but "../etc/x" resolves to /opt/etc/x and
     * throws. A null baseDir falls back to the current directory. The file is returned in its
     * non-canonical form.
     */
    private static File resolveInDir(File baseDir, String fileName) throws IOException {
        File file = new File(baseDir, fileName);
        File base = (baseDir != null ? baseDir : new File("")).getCanonicalFile();
        if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("File is outside the application directory: " + fileName);
        }
        return file;
    }
}
