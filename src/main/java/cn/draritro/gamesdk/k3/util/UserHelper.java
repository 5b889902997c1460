/*
 * Keeps the list of locally remembered login accounts in one file that is stored as AES-encrypted
 * hex text holding a JSON account list. Every query reads, decrypts and parses the whole file
 * through getAllUser, then filters or picks from the parsed list. saveUserInfo and deleteUserInfo
 * do a full read-modify-write of that list and re-encrypt it over the old content. They are
 * synchronized on the class so two writes cannot interleave, while the readers are not
 * synchronized. saveUserInfo also reorders the list so that accounts with higher login counts come
 * first.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.component.tools.encryption.AesCipher;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.entity.UserAccountList;
import cn.draritro.component.tools.file.K3SDCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class UserHelper {
	/**
	 * Returns the accounts ordered by loginCount, highest first, and empties the list passed in.
	 * Each sorted count takes the first remaining account with that count and removes it, so equal
	 * counts keep their input order. Example: counts [2,5,2] sort to [5,2,2], giving the second
	 * account, then the first, then the third.
	 */
	private static ArrayList<LocalAccount> dealUserList(
			ArrayList<LocalAccount> userAccounts) {
		Long[] data = new Long[userAccounts.size()];
		ArrayList<LocalAccount> newUserList = new ArrayList<LocalAccount>();
		int length = userAccounts.size();
		for (int i = 0; i < length; i++) {
			data[i] = userAccounts.get(i).loginCount;
		}
		Arrays.sort(data, Collections.reverseOrder());

		for (int i = 0; i < data.length; i++) {
			LocalAccount temp = null;
			for (LocalAccount account : userAccounts) {
				if (account.loginCount == data[i]) {
					temp = account;
					newUserList.add(account);
					break;
				}
			}
			if (temp != null) {
				userAccounts.remove(temp);
			}
		}
		return newUserList;
	}

	/**
	 * 删除指定的用户，再将其余用户信息转成json加密保存到用户文件
	 * 
	 * @param context
	 * @param userName
	 */
	public synchronized static void deleteUserInfo(Context context,
			String userName) {

		ArrayList<LocalAccount> userList = getAllUser(context);
		// A missing or empty list writes nothing. If no name matches, the unchanged list is still
		// written back.
		if (null != userList && userList.size() != 0) {
			LocalAccount newUserInfo = null;
			for (LocalAccount account : userList) {
				// Only the first account with this name is removed, and the order of the rest is
				// kept.
				if (account.userName.equals(userName)) {
					newUserInfo = account;
					break;
				}
			}
			if (newUserInfo != null) {
				userList.remove(newUserInfo);
			}
			UserAccountList userAccountList = new UserAccountList();
			userAccountList.setUsers(userList);
			String dectData = userAccountList.toJsonString();
			String filePath = FileUtilKKK.getUserInfoFilePath(context);
			writeFile(dectData, filePath);
		}
	}

	public static LocalAccount getAccountUserByLastLogin(Context context) {

		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null != userList && userList.size() != 0) {
			for (LocalAccount account : userList) {
				if (account.lastLogin) {
					return account;
				}
			}
		}
		return null;
	}

	/**
	 * Only accounts whose loginType is 0 or 1 are considered. Because the comparison is strict and
	 * starts from 0, an account with loginCount 0 is never chosen, and on a tie the earlier
	 * account wins.
	 */
	public static LocalAccount getAccountUserByMaxLoginCount(Context context) {
		LocalAccount bookmarkUser = null;
		long loginCount = 0;
		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null != userList && userList.size() != 0) {
			for (LocalAccount account : userList) {
				if (account.loginType == 0 || account.loginType == 1) {
					if (account.loginCount > loginCount) {
						loginCount = account.loginCount;
						bookmarkUser = account;
					}
				}
			}
		}
		return bookmarkUser;
	}

	/**
	 * Returns null when the content cannot be parsed, which includes unmounted storage where the
	 * content is null. Each call reads and decrypts the file again.
	 */
	public static ArrayList<LocalAccount> getAllUser(Context context) {
		String data = getUserFileContent(context);
		UserAccountList userAccountList = UserAccountList.parse(data);
		if (userAccountList == null) {
			return null;
		} else {
			return userAccountList.getUsers();
		}
	}

	/**
	 * 获取所有的用户，用于本地用户显示列表
	 * 
	 * @param context
	 */
	public static ArrayList<LocalAccount> getLocalUserLimit5(Context context) {

		// Builds a list of at most 15 accounts whose status is not 0, with the last-login account
		// placed first. Returns null if there is no such account.
		ArrayList<LocalAccount> users = getAllUser(context);
		LocalAccount lastAccount = null;
		ArrayList<LocalAccount> limitUsers = null;
		if (null != users) {

			for (int i = 0; i < users.size(); i++) {
				LocalAccount account = users.get(i);

				if (account.status != 0) {
					if (limitUsers == null) {
						limitUsers = new ArrayList<LocalAccount>();
					}
					if (limitUsers.size() < 15) {
						limitUsers.add(account);
					}
					// This scans every qualifying account, not only the first 15, so the
					// last-login account may lie outside the capped list.
					if (account.lastLogin) {
						lastAccount = account;
					}
				}
				
			}

			if (limitUsers != null && lastAccount != null) {

				boolean first = false;
				for (LocalAccount account : limitUsers) {

					if (account.userName.equals(lastAccount.userName)) {
						first = true;
					}
				}

				// If the last-login account is already in the list, it is moved to the front.
				// Otherwise it is inserted at the front and the last entry is dropped, so the size
				// stays the same. With 15 entries, the 15th is dropped.
				if (first) {
					limitUsers.remove(lastAccount);
					limitUsers.add(0, lastAccount);
				} else {
					limitUsers.add(0, lastAccount);
					limitUsers.remove(limitUsers.size() - 1);
				}
			}
		}
		return limitUsers;
	}

	public static LocalAccount getUserByMaxLoginCount(Context context) {
		LocalAccount bookmarkUser = null;
		long loginCount = 0;
		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null != userList && userList.size() != 0) {
			for (LocalAccount account : userList) {
				// This follows the same strict-maximum rule as getAccountUserByMaxLoginCount, but
				// it filters on a nonzero status instead of loginType.
				if (account.status != 0) {
					if (account.loginCount > loginCount) {
						loginCount = account.loginCount;
						bookmarkUser = account;
					}
				}
			}
		}
		return bookmarkUser;
	}

	/**
	 * 读取所有的用户
	 * 
	 * @param context
	 * @return
	 */
	private static String getUserFileContent(Context context) {
		String data = null;
		String filePath;
		// With external storage not mounted, this returns null before the file path is even built.
		if (!K3SDCardUtils.isMounted()) {
			return null;
		}
		filePath = FileUtilKKK.getUserInfoFilePath(context);
		data = readFile(filePath);
		return data;

	}

	public static LocalAccount getUserFirst(Context context) {
		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null != userList && userList.size() != 0) {
			// saveUserInfo writes the list sorted by loginCount in descending order, so this is
			// normally the most-used account.
			return userList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取指定用户信息
	 * 
	 * @param context
	 * @param userName
	 * @return
	 */
	public static LocalAccount getUserInfo(Context context, String userName) {

		if (!K3SDCardUtils.isMounted()) {
			return null;
		}
		if (TextUtils.isEmpty(userName)) {
			return null;
		}
		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null != userList && userList.size() != 0) {
			for (LocalAccount account : userList) {
				if (account.userName.equals(userName)) {
					return account;
				}
			}
		}
		return null;
	}

	// 读文件
	private static String readFile(String path) {
		// A missing file, or a path that is not a regular file, yields the empty string.
		String file_sdcard = "";
		try {
			File accountFile = new File(path);
			if (accountFile.exists() && accountFile.isFile()) {
				BufferedReader reader = new BufferedReader(new FileReader(
						accountFile));
				String line;

				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator, because the stored hex text must be
					// decrypted as one continuous string.
					file_sdcard += line;
				}
				reader.close();
				file_sdcard = AesCipher.decryptAesHex(file_sdcard, "AES_KEY_16_CHARS");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file_sdcard;
	}

	/**
	 * 将登录过的用户信息转成json，加密保存到用户文件
	 * 
	 * @param context
	 */
	public synchronized static void saveUserInfo(Context context,
			LocalAccount newUserInfo) {
		if (newUserInfo == null) {
			return;
		}
		ArrayList<LocalAccount> userList = getAllUser(context);
		if (null == userList) {
			userList = new ArrayList<LocalAccount>();
		}
		// The first account is stored as given, without touching any lastLogin flags.
		if (userList.size() <= 0) {
			userList.add(newUserInfo); // 第一个用户
		} else {
			boolean isContain = false;
			boolean changeLastLogin = false;
			// Clearing every lastLogin flag happens only when the new login has type 0 or 1 and a
			// non-empty name. Other logins leave the existing flags as they are.
			if ((newUserInfo.loginType == 1 || newUserInfo.loginType == 0)
					&& !TextUtils.isEmpty(newUserInfo.userName)) {
				changeLastLogin = true;
			}

			for (LocalAccount account : userList) {
				if (changeLastLogin) {
					account.lastLogin = false;
				}
			}
			for (LocalAccount localAccount : userList) {
				if (localAccount.userName.equals(newUserInfo.userName)) {
					isContain = true;
					// For an existing account the count is incremented and the fields are
					// overwritten from the new login. loginType is kept when the new type is 0,
					// and lastLogin is copied from the new value.
					localAccount.loginCount = localAccount.loginCount + 1; // 统计登录次数
					localAccount.status = newUserInfo.status;
					localAccount.nickName = newUserInfo.nickName;
					localAccount.sessionKey = newUserInfo.sessionKey;
					if (newUserInfo.loginType != 0) {
						localAccount.loginType = newUserInfo.loginType;
					}
					localAccount.phoneNumber = newUserInfo.phoneNumber;
					localAccount.password = newUserInfo.password;
					localAccount.email = newUserInfo.email;
					localAccount.lastLogin = newUserInfo.lastLogin;
					LogKKK.d("当前登录用户已经存在用户列表里，更新用户数据："
							+ localAccount.toString());
					break;
				}
			}
			if (!isContain) {
				// A new account is appended as given, with whatever loginCount and lastLogin it
				// carries.
				userList.add(newUserInfo);
			}
		}

		UserAccountList userAccountList = new UserAccountList();
		// dealUserList sorts the accounts by loginCount and empties userList, so userList must not
		// be reused after this call.
		userAccountList.setUsers(dealUserList(userList));

		String dectData = userAccountList.toJsonString();
		String filePath = FileUtilKKK.getUserInfoFilePath(context);
		writeFile(dectData, filePath);
	}

	private static void writeFile(String data, String fileName) {
		try {
			File userFile = new File(fileName);
			// The directory part is everything up to and including the last "/". A path with no
			// "/" yields an empty directory name.
			String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			File dir = new File(dirName);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			if (!userFile.exists() || !userFile.isFile()) {
				userFile.createNewFile();
			}
			// Opening in non-append mode truncates the file at once. If encryption returns an
			// empty string, the file is left empty.
			FileWriter fw = new FileWriter(userFile, false);
			data = AesCipher.encryptAesHex(data, "AES_KEY_16_CHARS");
			if (!TextUtils.isEmpty(data)) {
				fw.write(data);
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
