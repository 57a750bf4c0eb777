package com.ixlalor.superyellowpage;

import java.util.List;

/**
 * Menu entry attached to a recognized number. It may nest sub-menus and carry SMS items.
 */
public interface OPMessageMenu {

    /**
     * 菜单展示的标题
     * @return 标题
     */
    String getTitle();

    /**
     * 菜单的指令
     * @return 菜单所对应的指令
     */
    String getCommand();

    /**
     * 菜单携带的数据
     * @return 菜单携带数据
     */
    String getExtendData();

    /**
     * 指令类型
     * @return 指令类型
     */
    int getCmdType();

    /**
     * 菜单项是否有子菜单
     * @return 是否有子菜单
     */
    boolean hasSubMenu();

    /**
     * 获取子菜单列表
     * @return 列表
     */
    List<OPMessageMenu> getSubMenuList();

    /**
     * 获取子菜单的短信列表
     * @return 子菜单短信列表
     */
    List<OPSpItem> getSpList();
}
