package unnamed;

/**
 * 游戏对象接口
 * 
 */
public interface Actor {

	int getLayer(); // 返回对象在渲染层次中的位置

	int getLife(); // 获取对象的生命值

	byte getKind(); // 获取对象的类型

	void tick(); // 更新对象状态

}
