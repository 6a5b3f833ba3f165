/**
 * 菜单项：显示的名称，以及服务器菜单项选中时发送的命令
 */
public final class MenuItem {
    public String label;
    public String command;

    /**
     * Builds an item with a label only; command stays null for items made this way.
     */
    public MenuItem(byte index, String label, boolean topLevel) {
        this.label = label;
    }

    public MenuItem(byte index, String label, boolean topLevel, String command) {
        this.label = label;
        this.command = command;
    }
}
