package unnamed;

// 菜单列表：GameScreen.menuList 的类型，游戏中没有调用它的成员
public final class ListBox {
}
