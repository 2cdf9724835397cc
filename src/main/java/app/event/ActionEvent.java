package app.event;

public class ActionEvent extends BaseEvent {
    protected int type;

    /**
     *构造方法
     * @param source 事件发生的目标 Happen Target
     * @param type 事件类型 Event Types
     */
    public ActionEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    @Override
    public void dispatch(Object l) {
        // Only types 1 (show), 2 (select) and 3 (hide) are dispatched; any other type does
        // nothing. l must be an ActionListener.
        if(type == 1) {
            ((ActionListener)l).onShow(this);
        }else if(type == 2) {
            ((ActionListener)l).onSelect(this);
        }else if(type == 3) {
            ((ActionListener) l).onHide(this);
        }
    }
}
