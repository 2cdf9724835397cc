/*
 * Base for events that carry their source through EventObject and deliver themselves to a listener
 * through dispatch.
 */
package app.event;

import java.util.EventObject;

public abstract class BaseEvent extends EventObject {
    /**
     * 构造方法
     * @param source Object
     */
    public BaseEvent(Object source) {
        super(source);
    }
    
    /**
     * 事件分发
     */
    public abstract void dispatch(Object l);
}
