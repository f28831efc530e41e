package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video engine's manager of asset packages (effects, transitions, caption
 * styles, stickers, themes). A package installs under the id its file name starts with, up to
 * the first dot ("ID.ext" or "ID.VERSION.ext", the version 1 when the name gives none). Its
 * contents are not read, and neither is the licence file handed in with it.
 */
public class NvsAssetPackageManager {

    static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    static final int ASSET_PACKAGE_TYPE_VIDEOTRANSITION = 1;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    static final int ASSET_PACKAGE_TYPE_ANIMATEDSTICKER = 3;
    static final int ASSET_PACKAGE_TYPE_THEME = 4;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    static final int ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION = 12;
    static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 13;

    /** Installed packages: type, then id to version. */
    private final Map<Integer, Map<String, Integer>> mInstalled = new HashMap<>();

    NvsAssetPackageManager() {
    }

    /** Whether a package of the type is installed under the id in the current streaming context. */
    static boolean isInstalled(String packageId, int type) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        return packageId != null && context != null && context.getAssetPackageManager().getAssetPackageVersion(packageId, type) > 0;
    }

    /** Installs the package; its id goes into assetPackageId. */
    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type, boolean synchronous,
                                   StringBuilder assetPackageId) {
        // Installs before returning and ignores synchronous, with no callback; the Meishe SDK,
        // when synchronous is false, installs in the background and reports the end through its
        // callback instead.
        String id = packageId(assetPackageFilePath);
        int error = check(assetPackageFilePath, id, assetPackageId);
        if (error != ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            return error;
        }
        Map<String, Integer> installed = installed(type);
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed.put(id, packageVersion(assetPackageFilePath));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    /** Replaces an installed package with a later version of it. */
    public int upgradeAssetPackage(String assetPackageFilePath, String licenseFilePath, int type, boolean synchronous,
                                   StringBuilder assetPackageId) {
        String id = packageId(assetPackageFilePath);
        int error = check(assetPackageFilePath, id, assetPackageId);
        if (error != ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            return error;
        }
        Map<String, Integer> installed = installed(type);
        Integer version = installed.get(id);
        if (version == null) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        int newVersion = packageVersion(assetPackageFilePath);
        if (newVersion <= version) {
            return ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION;
        }
        installed.put(id, newVersion);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int uninstallAssetPackage(String assetPackageId, int type) {
        return installed(type).remove(assetPackageId) != null
                ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
    }

    /** The installed version, or 0 if the package is not installed. */
    public int getAssetPackageVersion(String assetPackageId, int type) {
        Integer version = installed(type).get(assetPackageId);
        return version == null ? 0 : version;
    }

    private int check(String path, String id, StringBuilder assetPackageId) {
        if (id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (assetPackageId != null) {
            assetPackageId.setLength(0);
            assetPackageId.append(id);
        }
        return NvsStreamingContext.fileExists(path) ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_IO;
    }

    private Map<String, Integer> installed(int type) {
        Map<String, Integer> installed = mInstalled.get(type);
        if (installed == null) {
            installed = new HashMap<>();
            mInstalled.put(type, installed);
        }
        return installed;
    }

    private static String fileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String packageId(String path) {
        String name = fileName(path);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static int packageVersion(String path) {
        String[] parts = fileName(path).split("\\.");
        if (parts.length >= 3) {
            try {
                return Math.max(1, Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }
}
