package unnamed;

/**
 * 游戏对象接口
 * 
 */
public interface Actor {

	int getDrawX(); // 动画绘制位置的 x

	int getDrawY(); // 动画绘制位置的 y

	byte getFlip(); // 动画的翻转：0 不翻转，1 水平，2 垂直

	void onSequenceEnd(); // 只播放一次的动画序列播完时调用

}
