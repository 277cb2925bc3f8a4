package velnetra.com.velnetra.Bean;

/**
 * 定位结果 (FragService 只声明了这个字段, 没有用到它的成员)
 */
public class LocationBean {
}
