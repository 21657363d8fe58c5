/*
 * Growable array list whose add method keeps ObjectFilter elements in drawing order. A new filter
 * element is placed before the first existing filter element it is behind, and any other object is
 * appended. Removal shifts later elements down and nulls the freed slot.
 */
package unnamed;

// 可增长的对象列表；实现 ObjectFilter 的对象（建筑、敌人）按绘制先后（纵深）插入
public final class ObjectList {
	public int size;

	private Object[] elements = new Object[16];

	public final void add(Object object) {
		if (object instanceof ObjectFilter) {
			for (int i = 0; i < size; i++) {
				if (elements[i] instanceof ObjectFilter && ((ObjectFilter) object).isBehind(elements[i])) {
					insert(i, object);
					return;
				}
			}
		}
		append(object);
	}

	public final void append(Object object) {
		insert(size, object);
	}

	public final void addLast(Object object) {
		append(object);
	}

	/**
	 * When the array is full its capacity doubles (16, 32, 64 and so on). The shift then opens
	 * slot index, which must lie between 0 and size.
	 */
	public final void insert(int index, Object object) {
		if (size == elements.length) {
			Object[] grown = new Object[size * 2];
			System.arraycopy(elements, 0, grown, 0, size);
			elements = grown;
		}
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = object;
		size++;
	}

	public final Object first() {
		return elements[0];
	}

	public final Object last() {
		return elements[size - 1];
	}

	public final Object get(int index) {
		return elements[index];
	}

	public final void remove(Object object) {
		for (int i = 0; i < size; i++) {
			// Elements are compared by identity, and only the first match is removed.
			if (elements[i] == object) {
				removeAt(i);
				return;
			}
		}
	}

	public final void removeAt(int index) {
		System.arraycopy(elements, index + 1, elements, index, size - index - 1);
		// Nulling the vacated last slot drops the stale reference to the removed element.
		elements[--size] = null;
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
	}

	public final boolean isEmpty() {
		return size == 0;
	}
}
