/*
 * Keeps one process-wide list of gift categories behind a lock and answers lookups by index, by
 * gift id, and for the category whose id is 256. The stock methods replace, update, clear or
 * search the gift list of that category. Categories are added either whole or by adding a gift to
 * the category with a matching id, which is created if absent. The URL builders join a configured
 * prefix, a numeric id and a suffix. The URL parts, currentCategory and enabled are plain fields,
 * read and written without the lock.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;

public class GiftCategoryManager {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance.
	 */
	private static volatile GiftCategoryManager instance;
	private Object lock = new Object();
	private int currentCategory = -1;
	private String urlPrefix, urlSuffix, type3UrlPrefix, type3UrlSuffix, fileUrlPrefix, fileUrlSuffix, thumbUrlPrefix, thumbUrlSuffix, gifUrlPrefix, gifUrlSuffix;
	private ArrayList<GiftCategory> categories;
	private boolean enabled;
	private static final String TAG = GiftCategoryManager.class.getSimpleName();
	public static GiftCategoryManager getInstance() {
		if (null == instance) {
			synchronized (GiftCategoryManager.class) {
				if (null == instance) {
					instance = new GiftCategoryManager();
				}
			}
		}
		return instance;
	}

	private GiftCategoryManager() {
		enabled = false;
		categories = new ArrayList<GiftCategory>();
	}

	/**
	 * 設置庫存禮物的數量更新數據
	 * @param giftId 禮物ID
	 * @param giftCount 數量
	 * @param url url
	 */
	public final void updateStockGiftCount(int giftId, long giftCount, String url) {
		DebugLog.logVerbose(TAG, "refreshStockGiftCount:" + giftId + "," + giftCount + "," + url);
		synchronized (lock) {
			// Scans from the end and stops at the first match, so if several categories have id
			// 256, only the last one added is updated; with none, nothing happens.
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = categories.get(i);
				if (category.getId() == 256) {
					category.updateGift(giftId, giftCount, url);
					break;
				}
			}
		}
	}

	/**
	 * 重置庫存禮物列表
	 */
	public final void resetStockCategory() {
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = categories.get(i);
				if (category.getId() == 256) {
					category.clearGifts();
					break;
				}
			}
		}
	}

	/**
	 * 設置庫存禮物列表
	 * @param stockGifts 庫存禮物列表
	 */
	public final void setStockGifts(ArrayList<Gift> stockGifts) {
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = categories.get(i);
				if (category.getId() == 256) {
					category.setGifts(stockGifts);
					break;
				}
			}
		}
	}

	/**
	 * 獲取庫存禮物分類
	 * @return 庫存禮物 category
	 */
	public final GiftCategory getStockCategory() {
		synchronized (lock) {
			GiftCategory ret = null;
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = categories.get(i);
				if (category.getId() == 256) {
					ret = category;
					break;
				}
			}
			return ret;
		}
	}

	/**
	 * 從庫存禮物列表中根據giftId查找禮物
	 * @param giftId 禮物ID
	 * @return 禮物對象
	 */
	public final StockGift getStockGift(int giftId) {
		synchronized (lock) {
			DebugLog.logInfo(TAG, "getStockGift : " + giftId);
			StockGift ret = null;
			if (getStockCategory() != null) {
				for (Gift gift : getStockCategory().getGifts()) {
					// Every gift is checked and a later match overwrites an earlier one, so the
					// last gift with this id is returned. The cast requires gifts in that category
					// to be StockGift. getStockCategory takes the same lock again, which Java
					// monitors allow.
					ret = gift.getId() == giftId ? (StockGift) gift : ret;
				}
			}
			return ret;
		}
	}

	/**
	 * Releases each category, empties the list and resets currentCategory to -1; the URL parts and
	 * enabled keep their values.
	 */
	public final void release() {
		DebugLog.logVerbose(TAG, ">>>>>>>release");
		synchronized (lock) {
			currentCategory = -1;
			for (GiftCategory c : categories) {
				if (c != null) {
					c.release();
				}
			}
			categories.clear();
		}

	}

	public final String buildUrl(int resId, int resType) {
		// Type 3 uses its own prefix and suffix, every other type the general pair. For example,
		// with prefix p/, suffix .zip and resId 12 the result is p/12.zip; a part never set
		// appears as the text null.
		return resType == 3 ? type3UrlPrefix + resId + type3UrlSuffix : urlPrefix + resId + urlSuffix;
	}

	public final String buildFileUrl(int id) {
		return fileUrlPrefix + id + fileUrlSuffix;
	}

	public final String buildThumbUrl(int id) {
		return thumbUrlPrefix + id + thumbUrlSuffix;
	}

	public final String buildGifUrl(int id) {
		return gifUrlPrefix + id + gifUrlSuffix;
	}

	/**
	 * 根據禮物Id獲取到category
	 * @param id 禮物id
	 * @return category id
	 */
	public final int getCategoryByGiftId(int id) {
		synchronized (lock) {
			DebugLog.logInfo(TAG, "getCategoryByGiftId " + id);
			int categoryId = -1;
			// A probe Gift carrying only the id is matched through contains, that is, Gift.equals.
			// The first category in list order that holds it wins; otherwise the result is -1.
			Gift gift = new Gift();
			gift.setId(id);
			for (GiftCategory category : this.categories) {
				if (category.getGifts().contains(gift)) {
					categoryId = category.getId();
					break;
				}
			}
			return categoryId;
		}
	}

	/**
	 * 根據當前所選index獲取到 category object
	 * @param index 所點擊index
	 * @return 所選category object
	 */
	public final GiftCategory getGiftCategory(int index) {
		synchronized (lock) {
			DebugLog.logInfo(TAG, "getGiftCategory-" + index);
			GiftCategory category = null;
			// An out-of-range index, including a negative one, gives null rather than an
			// exception.
			if (index >= 0 && index < categories.size()) {
				category = categories.get(index);
			}
			return category;
		}
	}

	/**
	 * 將新的gift加到某一個category
	 * @param categoryId category標示
	 * @param name gift名字
	 * @param gift gift對象
	 */
	public final void addOrUpdateGift(int categoryId, String name, Gift gift) {
		synchronized (lock) {
			// The probe carries only the id, so membership goes through GiftCategory.equals. With
			// no match, a new category with this name and gift is appended. Otherwise the gift is
			// added to every category with that id, and name is ignored.
			GiftCategory category = new GiftCategory();
			category.setId(categoryId);
			if (!categories.contains(category)) {
				category.setName(name);
				category.addGift(gift);
				categories.add(category);
			} else {
				for (GiftCategory gc : categories) {
					if (gc.getId() == categoryId) {
						gc.addGift(gift);
					}
				}
			}

		}

	}

	public final void addCategory(GiftCategory category) {
		synchronized (lock) {
			// Skips a category equal to one already present, as decided by GiftCategory.equals.
			if (!categories.contains(category)) {
				categories.add(category);
			}
		}
	}


	public final int getCurrentCategory() {
		return currentCategory;
	}

	public final void setCurrentCategory(int currentCategory) {
		this.currentCategory = currentCategory;
	}

	public final Collection<GiftCategory> getCategories() {
		// Returns the internal list itself, not a copy; the lock covers only this read, not the
		// caller's later use of the list.
		synchronized (lock) {
			return categories;
		}
	}

	public final void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public final void setUrlSuffix(String urlSuffix) {
		this.urlSuffix = urlSuffix;
	}

	public final void setType3UrlPrefix(String type3UrlPrefix) {
		this.type3UrlPrefix = type3UrlPrefix;
	}

	public final void setType3UrlSuffix(String type3UrlSuffix) {
		this.type3UrlSuffix = type3UrlSuffix;
	}

	public final void setFileUrlPrefix(String fileUrlPrefix) {
		this.fileUrlPrefix = fileUrlPrefix;
	}

	public final void setFileUrlSuffix(String fileUrlSuffix) {
		this.fileUrlSuffix = fileUrlSuffix;
	}

	public final void setGifUrlPrefix(String gifUrlPrefix) {
		this.gifUrlPrefix = gifUrlPrefix;
	}

	public final void setGifUrlSuffix(String gifUrlSuffix) {
		this.gifUrlSuffix = gifUrlSuffix;
	}

	public final void setThumbUrlPrefix(String thumbUrlPrefix) {
		this.thumbUrlPrefix = thumbUrlPrefix;
	}

	public final void setThumbUrlSuffix(String thumbUrlSuffix) {
		this.thumbUrlSuffix = thumbUrlSuffix;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
