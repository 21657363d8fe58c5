/*
 * Sells seven in-game items by index through WapPayManager; the id, code, price and message arrays
 * are parallel, so entry i of each belongs to the same item.
 */
package unnamed;

import zh.gameclient.ClientMIDlet;

public final class ShopItems {
    private static final String[] itemIds = new String[]{"0", "1", "2", "3", "4", "5", "6"};
    private static final String[] itemCodes = new String[]{"0", "1", "2", "3", "4", "5", "6"};
    private static final int[] itemPrices = new int[]{200, 200, 200, 200, 200, 200, 200};
    public static String[] messages = new String[]{"试玩结束，请您激活游戏，后面的战斗更激烈更富挑战性，您还犹豫什么马上加入战斗吧！", "增加10个人口，加大敌人通过上线，减轻防御压力。", "金钱不够用了吧？让您立刻获得5000金币。", "开启 “攻击强化”技能，使用技能可以提高游戏中我方全部“哨塔”20%的攻击力。", "开启 “削弱敌人”技能，使用技能可以降低游戏中所有敌人20%的防御力。", "开启 “金钱加倍”技能，使用技能可以使游戏中被击毁敌人掉落的金钱加倍。", "您就这样放弃战斗了？选择继续战斗，将赠送您5个人口和1000金币。"};

    /**
     * index must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException before payment
     * is asked for.
     */
    public static final boolean buyItem(byte index) {
        String message = messages[index];
        boolean paid = WapPayManager.verify(ClientMIDlet.clientMIDlet, ClientMIDlet.gameCanvas, message, "1V01", itemIds[index], itemCodes[index], itemPrices[index]);
        // items 1, 2 and 6 are consumables
        if(paid && (index == 1 || index == 2 || index == 6)) {
            // Records 0 against the item's id after a successful payment, while the ownership
            // check compares the record with the item's full price.
            WapPayManager.recordPaid(itemIds[index], 0);
        }

        return paid;
    }

    public static final boolean isItemOwned(byte index) {
        return WapPayManager.isPaidAtLeast(itemIds[index], itemPrices[index]);
    }

    public static final void showPromotion() {
        GameCanvas.launch(ClientMIDlet.clientMIDlet, ClientMIDlet.gameCanvas, "1V01", "帝都保卫战", "10", 320, 240, 32768, 32768);
    }
}
