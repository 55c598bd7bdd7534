package printer.status

/**
 * The int passed to each entry is not stored as a property, so the code cannot read it back.
 */
enum class PrinterState(state: Int) {

    Normal(0),  // 正常状态
    Unknown(-1),  // 未知状态
    Offline(-2),  // 脱机状态
    OnlineErrorRecovery(-3),  // 等待联机错误恢复
    MechanicalError(-4),  // 发生机械错误
    ShaftOpened(-5),  // 压轴已打开
    Error(-6),  // 打印机发生错误
    CutterPositionError(-7),  // 切刀位置错误
    UnrecoverableError(-8),  // 出现不可恢复错误
    RecoverableError(-9),  // 出现可恢复错误

    /**
     * Paper and hardware conditions are numbered from -10 downward, after the general states.
     */
    PaperWillRunOut(-10),  // 检测到纸快用完
    PaperRunOut(-11),  // 缺纸状态
    Feed(-12),  // 正在通过按键进纸
    VoltageOver(-13),  // 电压过高
    TemperatureOver(-14),  // 打印头温度过高
    PaperJam(-15),  // 打印机卡纸
    CutterError(-16),  // 打印机切刀错误
    NotPickUpPaper(-17),  // 检测到用户未取纸
}
