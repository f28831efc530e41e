package library.mv.com.fusionmedia.upload;

/**
 *  标志类，不带数据，仅用于事件的传送、接收
 */
public class OperaNumReqEvent {
}
