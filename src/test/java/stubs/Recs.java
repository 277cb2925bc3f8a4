package stubs;

/** 测试用: 读出替身内存里最后一条服务记录, 如 "type=0 status=2 fwnr=3 gdzt=0 recog=2"。 */
public class Recs {
    public static String last(WsServer s) {
        synchronized (s) {
            if (s.recs.isEmpty()) return null;
            WsServer.Rec r = s.recs.get(s.recs.size() - 1);
            return "type=" + r.type + " status=" + r.status + " fwnr=" + r.fwnr + " gdzt=" + r.gdzt + " recog=" + r.recog;
        }
    }

    public static int count(WsServer s) {
        synchronized (s) {
            return s.recs.size();
        }
    }
}
