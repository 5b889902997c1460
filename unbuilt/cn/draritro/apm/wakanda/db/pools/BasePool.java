/*
 * Holds distinct elements, such as host strings, in a CopyOnWriteArrayList and hands out a
 * uniformly random one. Duplicates are skipped on add, and onDestory clears the list and drops it.
 */
package cn.draritro.apm.wakanda.db.pools;

import cn.draritro.apm.wakanda.db.pools.imps.IPool;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据池基础实现类，其余数据池类都可以继承此类,实现最基本的数据操作
 * <br>
 */
public class BasePool<E> implements IPool<E> {
	
	protected CopyOnWriteArrayList<E> elements = null;
	
	public BasePool() {
		elements = new CopyOnWriteArrayList<E>();
	}
	
	/**
	 * 向池中添加单个元素，已存在则不添加
	 * @param value 元素值
	 * <br>
	 */
	@Override
	public void addElement(E value) {
		// contains compares with equals, so an equal host string added twice is kept only once.
		if (elements.contains(value)) {
			return;
		}
		elements.add(value);
	}

	/**
	 * 清空池中所有元素
	 * <br>
	 */
	@Override
	public void clearPool() {
		if (elements != null) {
			elements.clear();
		}
	}

	/**
	 * 删除池中指定元素
	 * @param value 要删除的元素
	 * @return 删除是否成功
	 * <br>
	 */
	@Override
	public boolean deleteElement(E value) {
		boolean result = false;
		if (elements.contains(value)) {
			 result = elements.remove(value);
		}
		return result;
	}
	
	/**
	 * 把列表中的非空元素逐个添加到池中<br>
	 * @param values 需要添加到池中的元素<br>
	 * <br>
	 */
	@Override
	public void addElement(List<E> values) {
		if (values == null || values.size() <= 0) {
			return;
		}
		for (E value : values) {
			if (value == null) {
				continue;
			}
			addElement(value);
		}
	}
	
	/**
	 * 判断池中是否为空<br>
	 */
	@Override
	public boolean isEmpty() {
		boolean isEmpty;
		// After onDestory the list is null, and in that case this returns false rather than true.
		if (elements == null) {
			return false;
		}
		isEmpty = elements.size() <= 0 ? true : false;
		return isEmpty;
	}

	@Override
	public E random() {
		E value = null;
		if (elements != null && elements.size() > 0) {
			// nextInt(size) picks an index from 0 to size-1, so with three hosts each has a
			// one-in-three chance; an empty or destroyed pool yields null.
			int index = new Random().nextInt(elements.size());
			value = elements.get(index);
		}
		return value;
	}

	/**
	 * 根据元素所在索引删除元素
	 * @param index 元素索引
	 * <br>
	 */
	@Override
	public void deleteElement(int index) {
		if (index > elements.size() || index < 0) {
			throw new IllegalArgumentException("index 参数不合法...");
		}
		elements.remove(index);
	}

	@Override
	public void onDestory() {
		if (elements != null) {
			clearPool();
			elements = null;
		}
	}
	
}
