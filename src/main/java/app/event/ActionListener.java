package app.event;

import java.util.EventListener;

/**
 * 定义事件监听器 define actionListener
 */
public interface ActionListener extends EventListener {

    /**
     * 事件2处理方法
     */
    public void onSelect(ActionEvent e);

    /**
     * 事件1处理方法
     */
    public void onShow(ActionEvent e);

    /**
     * 事件3处理方法
     */
    public void onHide(ActionEvent e);
}
