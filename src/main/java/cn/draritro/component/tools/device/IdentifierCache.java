/*
 * Keeps device identifiers in two AES-encrypted copies, one in the app cache and one in a shared
 * folder on external storage, and reconciles the two on each read. readOrGenerate reads both
 * copies. When only one exists it copies it to the other; when both exist the app cache copy wins;
 * when neither exists it calls the supplied IdGenerator, which builds a value and writes both
 * copies itself. Every public method is synchronized on the class, so a read and the writes it
 * triggers do not interleave across threads. Only UTMA is also memoized in a static field.
 */
package cn.draritro.component.tools.device;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.component.tools.encryption.AesCipher;
import cn.draritro.component.tools.encryption.DigestHelper;
import cn.draritro.component.tools.file.K3FileUtils;
import cn.draritro.component.tools.file.K3SDCardUtils;
import cn.draritro.component.tools.log.K3Logger;

import java.io.File;
import java.util.Locale;

/**
 * Description: 提供标识的持久化缓存（应用缓存 + SD卡备份，加密存储）
 * <p>
 * - TKID：读写缓存，获取不到时不创建
 * <p>
 * - UUID：获取不到时创建 uar_ 开头的随机标识并写入
 * <p>
 * - UTMA：获取不到时根据型号、MAC、IMEI创建（无IMEI时创建 ar_ 开头的随机标识）并写入
 * <p>
 * - GUID：只写入 fuse_infos/GUID_C.DAT
 **/

public class IdentifierCache {
  /**
   * Reused only when non-empty, so a failed UTMA generation is retried on the next call.
   */
  private static String utmaCache = null;

  /**
   * Called by readOrGenerate only when neither copy exists. readOrGenerate does not store the
   * result, so each implementation must persist the value it returns.
   */
  private interface IdGenerator {
    String generate(Context context, String key);
  }

  public static synchronized String getTkid(Context context) {
    // No generator is passed, so a missing TKID yields "" and nothing is written; TKIDs are
    // created only through saveTkid.
    return readOrGenerate(context, "TKID_C.DAT", null);
  }

  public synchronized static void saveTkid(Context context, String value) {
    // Passing true means an existing SD card copy is kept, so saving updates the app cache but
    // leaves an existing backup alone.
    writeCacheWithSdBackup(context, "TKID_C.DAT", value, true);
  }

  public synchronized static String getUuid(final Context context) {
    return readOrGenerate(context, "UUID_C.DAT", new IdGenerator() {
      @Override
      public String generate(Context ctx, String key) {
        // Built from "uar_", the current time in seconds passed through appendLength with 10, and
        // 18 lowercased random characters. The value is then written to both stores, replacing any
        // SD card copy.
        String value = "uar_" + K3StringCategory.appendLength
            ((System.currentTimeMillis() / 1000) + "", 10) + K3StringCategory.getRandomString(18).toLowerCase(Locale.getDefault());
        writeCacheWithSdBackup(ctx, "UUID_C.DAT", value, false);
        return value;
      }
    });
  }

  public synchronized static String getUtma(final Context context) {
    if (TextUtils.isEmpty(utmaCache))
      utmaCache = readOrGenerate(context, "UTMA_C.DAT", new IdGenerator() {
        @Override
        public String generate(Context ctx, String key) {
          String value;
          String IMEI = DeviceInfo.getImei(ctx);
          // An IMEI of "0" means getImei could not read one, so a random "ar_" value is built as
          // for UUID but with 19 random characters. Otherwise the value is the digest of model,
          // MAC address and IMEI concatenated.
          if ("0".equals(IMEI)) {
            value = "ar_" + K3StringCategory.appendLength
                ((System.currentTimeMillis() / 1000) + "", 10) + K3StringCategory.getRandomString(19).toLowerCase(Locale.getDefault());
          } else {
            String model = DeviceInfo.getModel();
            String macAddr = DeviceInfo.getMacAddress(ctx);
            value = DigestHelper.digest(model + macAddr + IMEI);
          }
          // An empty digest is neither written nor kept in utmaCache, so the next call generates
          // again.
          if (TextUtils.isEmpty(value)) return "";
          writeCacheWithSdBackup(ctx, "UTMA_C.DAT", value, false);
          return value;
        }
      });
    if (utmaCache != null) return utmaCache;
    return "";
  }

  private static String readOrGenerate(Context context,
                                       String key, IdGenerator generator) {
    if (context == null || TextUtils.isEmpty(key)) return "";

    K3Logger.d("get " + key, false);
    String value = readAppCacheDecrypted(context, key);
    String valueSdcard = readSdCard(context, key);
    boolean bo1 = !TextUtils.isEmpty(value);
    boolean bo2 = !TextUtils.isEmpty(valueSdcard);
    if (!bo1 && !bo2) {
      K3Logger.d("Cache & SDCard = null", false);
      value = (generator != null) ? generator.generate(context, key) : "";
    } else if (bo1 && bo2) {
      K3Logger.d("Cache & SDCard not null, get tkidCache", false);
      K3Logger.d("Cache = " + value + "\tSDCard =" + valueSdcard, false);
    } else if (!bo1) {
      K3Logger.d("Cache is null, SDCard not null", false);
      value = valueSdcard;
      writeAppCache(context, key, valueSdcard);
    } else {
      K3Logger.d("Cache not null, SDCard is null", false);
      writeSdCard(context, key, value);
    }

    K3Logger.d(key + " = " + value, false);

    if (value == null) value = "";
    return value;
  }


  /**
   * 写缓存，同时会备份到SDCard.
   *
   * @param isCheckSDCardExist :true ,SDCard存在value的话将不再备份。 false,不管SDCard中是否存在均备份
   */
  private static void writeCacheWithSdBackup(final Context ctx, String key,
                                             String value, boolean isCheckSDCardExist) {
    if (ctx == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return;
    try {
      writeAppCache(ctx, key, value);
      if (isCheckSDCardExist) {
        if (TextUtils.isEmpty(readSdCard(ctx, key)))
          writeSdCard(ctx, key, value);
      } else {
        writeSdCard(ctx, key, value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void writeAppCache(Context ctx, String key, String value) {
    if (ctx == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return;
    // Both stores hold the AES hex form under K3DeviceHelper.getFILE_KEY, so the read methods
    // below must decrypt with that same key.
    value = AesCipher.encryptAesHex(value, K3DeviceHelper.getFILE_KEY());
    K3FileUtils.writeAppCache(ctx, key, value);
  }

  private static void writeSdCard(Context ctx, String key, String value) {
    if (ctx == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return;
    // Without write permission the backup is skipped with only a log line. When called from
    // writeCacheWithSdBackup, the app cache copy has already been written by then.
    if (!K3FileUtils.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      K3Logger.d("write " + key + " failed, no write sd card permission ", false);
      return;
    }
    value = AesCipher.encryptAesHex(value, K3DeviceHelper.getFILE_KEY());

    String filePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/3kwan/" + key;
    K3FileUtils.writeFile(value, filePath);
  }

  private static String readAppCacheDecrypted(Context ctx, String key) {
    if (ctx == null || TextUtils.isEmpty(key)) return null;
    String value = K3FileUtils.readAppCache(ctx, key);
    return AesCipher.decryptAesHex(value, K3DeviceHelper.getFILE_KEY());
  }

  private static String readSdCard(Context ctx, String key) {
    // Returns null when storage is not mounted, the read permission is missing or the file does
    // not exist; readOrGenerate treats all of these like an empty copy.
    if (!K3SDCardUtils.isMounted()) return null;
    if (ctx == null || TextUtils.isEmpty(key)) return null;
    if (!K3FileUtils.hasPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      K3Logger.d("read " + key + " failed, no read sd card permission ", false);
      return null;
    }
    String filePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/3kwan/" + key;
    File targetFile = new File(filePath);
    if (!targetFile.exists()) return null;
    String value = K3FileUtils.readFile(filePath);
    return AesCipher.decryptAesHex(value, K3DeviceHelper.getFILE_KEY());
  }



  /**
   * fuse_infos/GUID_C.DAT
   */
  public synchronized static void saveGuid(Context context, String guid) {
    if (context == null || TextUtils.isEmpty(guid)) return;
    if (!K3FileUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      return;
    // Unlike the other identifiers, the GUID is passed to writeFile as is, without the AES step,
    // under the fuse_infos private path, and this class never reads it back.
    K3FileUtils.writeFile(guid, K3SDCardUtils.getPrivatePath(context, "fuse_infos")
        + "GUID_C.DAT", false, null);
  }

}
