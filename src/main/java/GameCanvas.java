import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import app.ui.widget.CommandBar;

public final class GameCanvas extends Canvas implements CommandListener {
   private AdvdMenulet midlet;
   private int width;
   private int height;
   private Font font;
   private byte colWidth;
   private byte rowHeight;
   private byte visibleRows;
   private short menuWidth;
   private short menuHeight;
   private short menuX;
   private short menuY;
   private short marginX = 1;
   private short bottomGap = 25;
   private byte state;
   private byte savedCursor;
   private byte savedTop;
   private byte scrollOffset;
   private byte cursor;
   private Vector menuItems;
   boolean initialized = true;
   int loginStatus = -1;
   private static Command startCommand;
   private static Command selectCommand;
   private static Command backCommand;
   protected static final Command sendCommand;
   protected static final Command loginCommand;
   protected CommandBar commandBar;
   private int sequence = 0;
   private int selectedColor = 981990;
   private int itemColor = 9225059;
   private int cursorColor;
   private Form connectForm;
   private Form idleForm;
   public String title;
   private byte maxLines;
   private Font plainFont;
   private Font boldFont;
   private int plainFontHeight;
   private int boldFontHeight;
   private int pageLines;
   private int chatScroll;
   private Vector chatLog;
   ServerConnection commandSender;
   Starter dispatcher;
   private static Timer taskTimer;

   public GameCanvas(AdvdMenulet midlet) {
      this.cursorColor = this.selectedColor;
      this.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.plainFontHeight = this.plainFont.getHeight();
      this.boldFontHeight = this.boldFont.getHeight();
      this.chatLog = new Vector();
      this.commandSender = new ServerConnection();
      this.dispatcher = new Starter(this);
      this.midlet = midlet;
      this.title = "封包发送器sender.example";
      this.showMessage("任意号发送器");
      this.showMessage("精选大宋豪侠");
      this.showMessage(" 您的网游世界");
      this.commandBar = new CommandBar();
      this.setFullScreenMode(true);
      this.connectForm = new ConnectForm("连接设置", midlet, this);
      this.idleForm = new IdleForm("挂机设置", midlet, this);
      this.commandBar.init(this, this.boldFont, startCommand, loginCommand, false);
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.bottomGap = (short)(this.boldFont.getHeight() + 5);
      this.pageLines = (this.height - this.plainFontHeight - this.boldFontHeight - 10) / this.plainFontHeight;
      this.chatScroll = this.pageLines;
      this.font = this.plainFont;
      this.colWidth = (byte)(this.font.stringWidth("邦") * 6);
      this.rowHeight = (byte)(this.font.getHeight() + 4);
      if (this.colWidth >= this.width) {
         this.colWidth = (byte)(this.width - 4);
      }

      if (this.rowHeight >= this.height) {
         this.rowHeight = (byte)(this.height - 15);
      }

      this.visibleRows = (byte)((this.height - 20) / this.rowHeight);
      if (this.visibleRows > 8) {
         this.visibleRows = 8;
      }

      this.maxLines = (byte)((this.height - 20) / this.rowHeight);
      if (this.maxLines > 11) {
         this.maxLines = 11;
      }

   }

   public final void paint(Graphics g) {
      if (this.state != 2) {
         g.setColor(0);
         g.fillRect(0, 0, this.width, this.height);
         g.setFont(this.boldFont);
         g.setColor(255, 255, 255);
         g.drawString(this.title, 0, 0, 0);
         g.setColor(255, 255, 0);
         g.drawLine(0, this.boldFontHeight + 2, this.getWidth(), this.boldFontHeight + 2);
         g.setFont(this.plainFont);
         g.setColor(0, 180, 64);
         int size = this.chatLog.size();
         int first = 0;
         int last = size;
         if (this.pageLines < size) {
            if ((first = size - this.chatScroll) < 0) {
               first = 0;
            }

            last = first + this.pageLines;
         }

         try {
            for (int index = first; index < last; ++index) {
               // each stored line ends with '#' followed by its colour
               String line = this.chatLog.elementAt(index).toString();
               int separator = line.lastIndexOf('#');
               if (separator != -1) {
                  g.setColor(Integer.parseInt(line.substring(separator + 1)));
                  g.drawString(line.substring(0, separator), 1, this.plainFontHeight * (index - first + 1) + 2, 0);
               }
            }
         } catch (Exception e) {
         }
      }

      this.commandBar.paint(g);
      if (this.state > 0) {
         Vector items = this.menuItems;
         if (items.size() > 0) {
            if (this.state != 3) {
               g.setFont(this.font);
               g.setClip(this.menuX, this.menuY, this.menuWidth, this.menuHeight + 1);
               int index = this.scrollOffset;

               for(int row = 0; index < items.size(); ++index) {
                  MenuItem item = (MenuItem)items.elementAt(index);
                  g.setColor(0);
                  g.drawRect(this.menuX, this.menuY + this.rowHeight * row, this.colWidth - 1, this.rowHeight);
                  if (this.cursor == row) {
                     g.setColor(this.cursorColor);
                  } else {
                     g.setColor(this.itemColor);
                  }

                  g.fillRect(this.menuX + 1, this.menuY + this.rowHeight * row + 1, this.colWidth - 2, this.rowHeight - 1);
                  String text = "";
                  if (index + 1 < 10) {
                     text = text + " ";
                  }

                  text = text + (index + 1);
                  text = text + "." + item.label;
                  g.setColor(0);
                  g.drawString(text, this.menuX + 3, this.menuY + this.rowHeight * row + 3, Graphics.TOP | Graphics.LEFT);
                  ++row;
               }
            } else if (ServerConnection.printOutput) {
               g.setFont(this.font);
               g.setClip(this.menuX, this.menuY, this.menuWidth + 1, this.menuHeight + 1);
               int index = this.scrollOffset;

               for(int row = 0; index < items.size(); ++index) {
                  MenuItem item = (MenuItem)items.elementAt(index);
                  g.setColor(0);
                  g.drawRect(this.menuX, this.menuY + this.rowHeight * row, this.menuWidth, this.rowHeight);
                  if (this.cursor == row) {
                     g.setColor(this.cursorColor);
                  } else {
                     g.setColor(this.itemColor);
                  }

                  g.fillRect(this.menuX + 1, this.menuY + this.rowHeight * row + 1, this.menuWidth - 1, this.rowHeight - 1);
                  String text = "";
                  if (index + 1 < 10) {
                     text = text + " ";
                  }

                  text = text + (index + 1);
                  text = text + "." + item.label;
                  g.setColor(0);
                  g.drawString(text, this.menuX + 3, this.menuY + this.rowHeight * row + 3, Graphics.TOP | Graphics.LEFT);
                  ++row;
               }
            }
         }
      }

   }

   private void buildMenu() {
      String[] labels = new String[]{"常用指令", "聊天指令", "地图代码", "游戏任务", "停止任务", "进战指令", "参数设置", "退     出"};
      if (this.menuItems == null) {
         this.menuItems = new Vector();
      } else {
         this.menuItems.removeAllElements();
      }

      for(int index = 0; index < labels.length; ++index) {
         MenuItem item = new MenuItem((byte)index, labels[index], true);
         this.menuItems.addElement(item);
      }

      int size = this.menuItems.size();
      int rows = size > this.visibleRows ? this.visibleRows : size;
      this.menuWidth = this.colWidth;
      this.menuHeight = (short)(this.rowHeight * rows);
      this.menuX = this.marginX;
      this.menuY = (short)(this.height - this.bottomGap - this.menuHeight);
      this.scrollOffset = 0;
      this.cursor = 0;
      this.state = 1;
   }

   private void closeMenu() {
      this.state = 0;
      if (this.menuItems != null) {
         this.menuItems.removeAllElements();
      }

      this.menuItems = null;
      this.commandBar.setLeftCommand(startCommand);
      if (this.loginStatus != -1) {
         this.commandBar.setRightCommand(sendCommand);
      } else {
         this.commandBar.setRightCommand(loginCommand);
      }

      this.repaint();
   }

   private void handleMenuKey(int keyCode) {
      while(true) {
         if (keyCode == -7) {
            this.closeMenu();
            this.repaint();
            return;
         }

         if (keyCode == -6) {
            int selected = this.scrollOffset + this.cursor;
            MenuItem item = (MenuItem)this.menuItems.elementAt(selected);
            this.showMessage(item.label + "......");
            ServerConnection.printOutput = false;
            if (item.label.equals("宠物指令")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("petcmd");
               return;
            }

            if (item.label.equals("挂机任务")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.autoRunning = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new NpcKillCheck()), 0L, ServerConnection.idlePeriod);
                  return;
               }

               this.showMessage("你已经启动了挂机，先停止吧!");
               return;
            }

            if (item.label.equals("抢头任务")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new NpcKillTimer()), 0L, ServerConnection.idlePeriod);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("比武任务")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new ArenaAction()), 0L, 60000L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("特殊使命")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new TimedScriptRunner()), 0L, 60000L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("猎宝阁任")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new ArenaEntryRoute()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("余留")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new MapPatrolRoute()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("答题任务")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new SendSevenAction()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("官任领经")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new JzYcRouteScript()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("梁任领经")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new JzRouteScript()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("挑战天罚")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new JzScript()), 60000L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("大宋讲学")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new RouteScript()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("西夏任务")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new XxRouteScript()), 100L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("肆伐西夏")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.taskMode = 2;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new LspScript()), 1000L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("挑战天罚")) {
               this.closeMenu();
               this.repaint();
               if (!ServerConnection.autoRunning && !ServerConnection.running) {
                  ServerConnection.running = true;
                  ServerConnection.taskMode = 1;
                  ServerConnection.lastKillTime = Starter.now();
                  taskTimer = new Timer();
                  taskTimer.schedule(new ScheduledTask(this, new JzScript()), 1000L);
                  return;
               }

               this.showMessage("你已经启动了任务，先停止吧!");
               return;
            }

            if (item.label.equals("停止任务")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.autoRunning = false;
               ServerConnection.running = false;
               ServerConnection.taskMode = 0;
               if (taskTimer != null) {
                  taskTimer.cancel();
               }
               return;
            }

            if (item.label.equals("广播开关")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("0 3");
               return;
            }

            if (item.label.equals("任务道具")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("1 23");
               return;
            }

            if (item.label.equals("更换装备")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("1 11");
               return;
            }

            if (item.label.equals("查看附近")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("5");
               return;
            }

            if (item.label.equals("使用物品")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("m5 5");
               return;
            }

            if (item.label.equals("帮任报道")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               this.commandSender.sendLine("npc 1006 0");
               this.commandSender.sendLine("1");
               this.commandSender.sendLine("npc 1000 0");
               this.commandSender.sendLine("1");
               return;
            }

            if (item.label.equals("进思过崖")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               this.commandSender.sendLine("t 1 5002");
               this.commandSender.sendLine("npc 1001 1");
               this.commandSender.sendLine("11");
               this.commandSender.sendLine("fly");
               return;
            }

            if (item.label.equals("进比武场")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 100\nnpc 1003 3");
               return;
            }

            if (item.label.equals("田村仓库")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/tc 108");
               return;
            }

            if (item.label.equals("田村广场")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/tc 105");
               return;
            }

            if (item.label.equals("梁山前山")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 123");
               return;
            }

            if (item.label.equals("梁山前一")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 126");
               return;
            }

            if (item.label.equals("梁山前二")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 125");
               return;
            }

            if (item.label.equals("猎宝阁")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 122");
               return;
            }

            if (item.label.equals("梁山广场")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               return;
            }

            if (item.label.equals("龙风上香")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/yzdb 118\nT 1 12001\nnpc 1000 0\n1");
               return;
            }

            if (item.label.equals("子午谷")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dc 112");
               return;
            }

            if (item.label.equals("梁山集市")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 100");
               return;
            }

            if (item.label.equals("五行西山")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 412");
               return;
            }

            if (item.label.equals("隐秘森林")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dc 112\nnpc 1000 0");
               return;
            }

            if (item.label.equals("富翁挂机")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("award 27");
               return;
            }

            if (item.label.equals("原地挂机")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("yuandiguaji start");
               return;
            }

            if (item.label.equals("向↑过图")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("t l 5001");
               return;
            }

            if (item.label.equals("向↓过图")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("t l 6001");
               return;
            }

            if (item.label.equals("向←过图")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("向→过图")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("t l 12001");
               return;
            }

            if (item.label.equals("官进青战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 133");
               this.commandSender.sendLine("npc 1000 2");
               return;
            }

            if (item.label.equals("官进青战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 133");
               this.commandSender.sendLine("npc 1000 1");
               return;
            }

            if (item.label.equals("官进青战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 133");
               this.commandSender.sendLine("npc 1000 0");
               return;
            }

            if (item.label.equals("梁进青战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 130");
               this.commandSender.sendLine("npc 1001 3");
               return;
            }

            if (item.label.equals("梁进青战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 130");
               this.commandSender.sendLine("npc 1001 1");
               return;
            }

            if (item.label.equals("梁进青战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/qz 130");
               this.commandSender.sendLine("npc 1001 0");
               return;
            }

            if (item.label.equals("流寇进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               this.commandSender.sendLine("npc 1005 2");
               return;
            }

            if (item.label.equals("流寇进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               this.commandSender.sendLine("npc 1005 1");
               return;
            }

            if (item.label.equals("流寇进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/lsp 101");
               this.commandSender.sendLine("npc 1005 0");
               return;
            }

            if (item.label.equals("沂水进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/ys 104");
               this.commandSender.sendLine("npc 1004 2");
               return;
            }

            if (item.label.equals("沂水进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/ys 104");
               this.commandSender.sendLine("npc 1004 1");
               return;
            }

            if (item.label.equals("沂水进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/ys 104");
               this.commandSender.sendLine("npc 1004 0");
               return;
            }

            if (item.label.equals("江都进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jd 115");
               this.commandSender.sendLine("npc 1005 2\nt l 12001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("江都进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jd 115");
               this.commandSender.sendLine("npc 1005 1\nt l 12001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("江都进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jd 115");
               this.commandSender.sendLine("npc 1005 0\nt l 12001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("孟州进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/mz 110");
               this.commandSender.sendLine("npc 1002 2");
               this.commandSender.sendLine("t l 5001");
               return;
            }

            if (item.label.equals("孟州进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/mz 110");
               this.commandSender.sendLine("npc 1002 1");
               this.commandSender.sendLine("t l 5001");
               return;
            }

            if (item.label.equals("孟州进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/mz 110");
               this.commandSender.sendLine("npc 1002 0");
               this.commandSender.sendLine("t l 5001");
               return;
            }

            if (item.label.equals("江陵除匪困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jl 115");
               this.commandSender.sendLine("npc 1009 2");
               return;
            }

            if (item.label.equals("江陵除匪普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jl 115");
               this.commandSender.sendLine("npc 1009 1");
               return;
            }

            if (item.label.equals("江陵除匪")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/jl 115");
               this.commandSender.sendLine("npc 1009 0");
               return;
            }

            if (item.label.equals("沧州官进困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 108");
               this.commandSender.sendLine("npc 1000 2");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               return;
            }

            if (item.label.equals("沧州官进普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 108");
               this.commandSender.sendLine("npc 1000 1");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               return;
            }

            if (item.label.equals("沧州官进")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 108");
               this.commandSender.sendLine("npc 1000 0");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               this.commandSender.sendLine("t l 12001");
               return;
            }

            if (item.label.equals("沧州梁进困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 112");
               this.commandSender.sendLine("npc 1000 2");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("沧州梁进普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 112");
               this.commandSender.sendLine("npc 1000 1");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("沧州梁进")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/chz 112");
               this.commandSender.sendLine("npc 1000 0");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               this.commandSender.sendLine("t l 8001");
               return;
            }

            if (item.label.equals("大名进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dm 200");
               this.commandSender.sendLine("npc 1002 2");
               return;
            }

            if (item.label.equals("大名进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dm 200");
               this.commandSender.sendLine("npc 1002 1");
               return;
            }

            if (item.label.equals("大名进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dm 200");
               this.commandSender.sendLine("npc 1002 0");
               return;
            }

            if (item.label.equals("登州进战困难")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dz 120");
               this.commandSender.sendLine("npc 1013 2");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 8001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 6001");
               this.commandSender.sendLine("T 1 6001");
               return;
            }

            if (item.label.equals("登州进战普通")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dz 120");
               this.commandSender.sendLine("npc 1013 1");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 8001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 6001");
               this.commandSender.sendLine("T 1 6001");
               return;
            }

            if (item.label.equals("登州进战")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("map move mapds/dz 120");
               this.commandSender.sendLine("npc 1013 0");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 8001");
               this.commandSender.sendLine("T 1 5001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 12001");
               this.commandSender.sendLine("T 1 6001");
               this.commandSender.sendLine("T 1 6001");
               return;
            }

            if (item.label.equals("队伍指令")) {
               this.closeMenu();
               this.repaint();
               ServerConnection.printOutput = true;
               this.commandSender.sendLine("1 4");
               return;
            }

            if (item.label.equals("买大回神")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("数量：（1~255）", null, 100, TextField.ANY, this.midlet, this, "map move mapds/yc 305\nnpc 1000 j\n6 3\n");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("梁山领双")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("(一：1(两：2(四：3", null, 100, TextField.ANY, this.midlet, this, "map move mapds/lsp 101\nnpc 1000 2\n");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("进猎宝阁")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("(五:0(二:3", null, 100, TextField.ANY, this.midlet, this, "map move mapds/lsp 122\nnpc 1000 2\narena enter ");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("江都买鹅")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("数量：（1~255）", null, 100, TextField.ANY, this.midlet, this, "map move mapds/jd 111\nt l 6002\nnpc 1000 j\n5 3\n");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("泉州买蟹")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("数量：（1~255）", null, 100, TextField.ANY, this.midlet, this, "map move mapds/quz 108\nt l 6001\nnpc 1000 j\n5 3\n");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("同屏聊天")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("同屏聊天：", null, 100, TextField.ANY, this.midlet, this, "7 11");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("世界广播")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("世界广播：", null, 100, TextField.ANY, this.midlet, this, "7 14");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("帮派频道")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("帮派频道：", null, 100, TextField.ANY, this.midlet, this, "7 61");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("队伍频道")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("队伍频道：", null, 100, TextField.ANY, this.midlet, this, "7 62");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("买卖频道")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("买卖频道：", null, 100, TextField.ANY, this.midlet, this, "7 63");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("吵架频道")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("吵架频道：", null, 100, TextField.ANY, this.midlet, this, "7 64");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("圣旨广播")) {
               this.closeMenu();
               this.repaint();
               InputBox inputBox = new InputBox("圣旨广播：", null, 100, TextField.ANY, this.midlet, this, "7 s1\n");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            if (item.label.equals("连接设置")) {
               this.closeMenu();
               this.repaint();
               Display.getDisplay(this.midlet).setCurrent(this.connectForm);
               return;
            }

            if (item.label.equals("挂机设置")) {
               this.closeMenu();
               this.repaint();
               Display.getDisplay(this.midlet).setCurrent(this.idleForm);
               return;
            }

            if (item.label.equals("注销大富翁")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("quitfuweng");
               this.commandSender.sendLine("quitfuweng cf");
               return;
            }

            if (item.label.equals("注     销")) {
               this.closeMenu();
               this.repaint();
               this.commandSender.sendLine("quit");
               this.commandSender.sendLine("se");
               return;
            }

            if (item.label.equals("退出软件")) {
               this.closeMenu();
               this.repaint();
               System.gc();
               Thread.yield();
               this.midlet.destroyApp(false);
               this.midlet.notifyDestroyed();
               return;
            }

            // any other entry opens its submenu
            this.state = 2;
            this.savedCursor = this.cursor;
            this.savedTop = this.scrollOffset;
            this.openSubMenu(item.label);
         }

         switch(this.getGameAction(keyCode)) {
         case UP:
            --this.cursor;
            break;
         case LEFT:
            if (this.state == 2) {
               this.buildMenu();
               this.state = 1;
               this.cursor = this.savedCursor;
               this.scrollOffset = this.savedTop;
            }

            if (this.state == 3) {
               keyCode = -7;
               continue;
            }
            break;
         case RIGHT:
            keyCode = -6;
            continue;
         case DOWN:
            ++this.cursor;
            break;
         case FIRE:
            keyCode = -6;
            continue;
         default:
            break;
         }

         int rows = this.menuItems.size() > this.visibleRows ? this.visibleRows : this.menuItems.size();
         if (this.cursor > rows - 1) {
            ++this.scrollOffset;
            this.cursor = (byte)(rows - 1);
         }

         if (this.cursor < 0) {
            if (this.scrollOffset > 0) {
               this.cursor = 0;
               --this.scrollOffset;
            } else {
               this.scrollOffset = (byte)(this.menuItems.size() - rows);
               this.cursor = (byte)(rows - 1);
            }
         }

         if (this.scrollOffset + this.cursor > this.menuItems.size() - 1) {
            this.scrollOffset = 0;
            this.cursor = 0;
         }

         this.repaint();
         return;
      }

   }

   private void handlePacketMenuKey(int keyCode) {
      while(true) {
         if (keyCode == -7) {
            this.closeMenu();
            this.repaint();
            ServerConnection.printOutput = false;
            this.commandSender.sendLine("cnt");
            return;
         }

         if (keyCode == -6) {
            int selected = this.scrollOffset + this.cursor;
            MenuItem item = (MenuItem)this.menuItems.elementAt(selected);
            this.commandSender.sendLine(item.command);
            this.closeMenu();
            this.repaint();
            return;
         }

         switch(this.getGameAction(keyCode)) {
         case UP:
            --this.cursor;
            break;
         case LEFT:
            this.closeMenu();
            this.repaint();
            this.commandSender.sendLine("l");
            return;
         case RIGHT:
            this.closeMenu();
            this.repaint();
            this.commandSender.sendLine("r");
            return;
         case DOWN:
            ++this.cursor;
            break;
         case FIRE:
            keyCode = -6;
            continue;
         default:
            break;
         }

         int rows = this.menuItems.size() > this.maxLines ? this.maxLines : this.menuItems.size();
         if (this.cursor > rows - 1) {
            ++this.scrollOffset;
            this.cursor = (byte)(rows - 1);
         }

         if (this.cursor < 0) {
            if (this.scrollOffset > 0) {
               this.cursor = 0;
               --this.scrollOffset;
            } else {
               this.scrollOffset = (byte)(this.menuItems.size() - rows);
               this.cursor = (byte)(rows - 1);
            }
         }

         if (this.scrollOffset + this.cursor > this.menuItems.size() - 1) {
            this.scrollOffset = 0;
            this.cursor = 0;
         }

         this.repaint();
         return;
      }

   }

   private void openSubMenu(String label) {
      if (Starter.checkFlagA()) {
         return;
      }

      if (this.menuItems == null) {
         this.menuItems = new Vector();
      } else {
         this.menuItems.removeAllElements();
      }

      String[] labels = null;
      if (label.equals("参数设置")) {
         labels = new String[]{"连接设置", "挂机设置"};
      } else if (label.equals("流寇进战*")) {
         labels = new String[]{"流寇进战", "流寇进战普通", "流寇进战困难"};
      } else if (label.equals("沂水进战*")) {
         labels = new String[]{"沂水进战", "沂水进战普通", "沂水进战困难"};
      } else if (label.equals("江都进战*")) {
         labels = new String[]{"江都进战", "江都进战普通", "江都进战困难"};
      } else if (label.equals("孟州进战*")) {
         labels = new String[]{"孟州进战", "孟州进战普通", "孟州进战困难"};
      } else if (label.equals("江陵除匪*")) {
         labels = new String[]{"江陵除匪", "江陵除匪普通", "江陵除匪困难"};
      } else if (label.equals("沧州官进*")) {
         labels = new String[]{"沧州官进", "沧州官进普通", "沧州官进困难"};
      } else if (label.equals("沧州梁进*")) {
         labels = new String[]{"沧州梁进", "沧州梁进普通", "沧州梁进困难"};
      } else if (label.equals("大名进战*")) {
         labels = new String[]{"大名进战", "大名进战普通", "大名进战困难"};
      } else if (label.equals("登州进战*")) {
         labels = new String[]{"登州进战", "登州进战普通", "登州进战困难"};
      } else if (label.equals("梁进青战*")) {
         labels = new String[]{"梁进青战", "梁进青战普通", "梁进青战困难"};
      } else if (label.equals("官进青战*")) {
         labels = new String[]{"官进青战", "官进青战普通", "官进青战困难"};
      } else if (label.equals("地图代码")) {
         labels = new String[]{"进思过崖", "田村仓库", "田村广场", "梁山前山", "梁山前一", "梁山前二", "猎宝阁", "梁山广场", "龙风上香", "子午谷", "梁山集市", "五行西山", "隐秘森林", "进猎宝阁"};
      } else if (label.equals("聊天指令")) {
         labels = new String[]{"同屏聊天", "世界广播", "队伍频道", "帮派频道", "圣旨广播", "广播开关"};
      } else if (label.equals("游戏任务")) {
         labels = new String[]{"挂机任务", "抢头任务", "挑战天罚", "特殊使命", "肆伐西夏", "大宋讲学", "西夏任务", "梁任领经", "官任领经", "答题任务", "余留", "猎宝阁任", "帮任报道", "比武任务"};
      } else if (label.equals("退     出")) {
         labels = new String[]{"注     销", "注销大富翁", "退出软件"};
      } else if (label.equals("常用指令")) {
         labels = new String[]{"队伍指令", "宠物指令", "使用物品", "任务道具", "查看附近", "更换装备", "原地挂机", "富翁挂机", "向↑过图", "向↓过图", "向←过图", "向→过图", "梁山领双", "江都买鹅", "泉州买蟹", "买大回神"};
      } else if (label.equals("进战指令")) {
         labels = new String[]{"流寇进战*", "沂水进战*", "江都进战*", "孟州进战*", "江陵除匪*", "沧州官进*", "沧州梁进*", "大名进战*", "登州进战*", "梁进青战*", "官进青战*", "进比武场"};
      }

      for(int index = 0; index < labels.length; ++index) {
         this.menuItems.addElement(new MenuItem((byte)index, labels[index], false));
      }

      int size = this.menuItems.size();
      byte parentCursor = this.cursor;
      short parentY = this.menuY;
      int rows = size > this.visibleRows ? this.visibleRows : size;
      this.menuWidth = this.colWidth;
      this.menuHeight = (short)(this.rowHeight * rows);
      // the submenu opens to the right of the parent menu, kept inside the screen
      if (this.marginX + (this.menuWidth << 1) > this.width) {
         this.menuX = (short)(this.marginX + this.menuWidth - (this.marginX + (this.menuWidth << 1) - this.width));
      } else {
         this.menuX = (short)(this.marginX + this.menuWidth);
      }

      int top;
      if ((top = parentY + parentCursor * this.rowHeight) + this.menuHeight > this.height) {
         this.menuY = (short)(top - (top + this.menuHeight - this.height));
      } else {
         this.menuY = (short)top;
      }

      this.scrollOffset = 0;
      this.cursor = 0;
   }

   protected final void keyPressed(int keyCode) {
      if (ServerConnection.password != null && !ServerConnection.password.equals("") && ServerConnection.serverAddress != null) {
         if (!ServerConnection.ready && ServerConnection.blocked) {
            return;
         }

         if (this.state == 3) {
            this.handlePacketMenuKey(keyCode);
            return;
         }

         if (this.state > 0) {
            this.handleMenuKey(keyCode);
            return;
         }

         if (keyCode == -6) {
            this.buildMenu();
            this.repaint();
            this.commandBar.setLeftCommand(selectCommand);
            this.commandBar.setRightCommand(backCommand);
         } else if (keyCode != -7 && keyCode != KEY_NUM3) {
            if (keyCode == KEY_NUM1) {
               this.showMessage("您已经停止了任务！");
               ServerConnection.autoRunning = false;
               ServerConnection.running = false;
               ServerConnection.taskMode = 0;
               if (taskTimer != null) {
                  taskTimer.cancel();
               }
               return;
            }

            if (keyCode == KEY_NUM7) {
               this.state = 2;
               this.savedCursor = this.cursor;
               this.savedTop = this.scrollOffset;
               this.openSubMenu("聊天指令");
               int rows = this.menuItems.size() > this.visibleRows ? this.visibleRows : this.menuItems.size();
               if (this.cursor > rows - 1) {
                  ++this.scrollOffset;
                  this.cursor = (byte)(rows - 1);
               }

               if (this.cursor < 0) {
                  if (this.scrollOffset > 0) {
                     this.cursor = 0;
                     --this.scrollOffset;
                  } else {
                     this.scrollOffset = (byte)(this.menuItems.size() - rows);
                     this.cursor = (byte)(rows - 1);
                  }
               }

               if (this.scrollOffset + this.cursor > this.menuItems.size() - 1) {
                  this.scrollOffset = 0;
                  this.cursor = 0;
               }

               this.commandBar.setLeftCommand(selectCommand);
               this.commandBar.setRightCommand(backCommand);
               this.menuY = 10;
            } else {
               switch(this.getGameAction(keyCode)) {
               case UP:
                  if (this.chatScroll <= this.chatLog.size() - 3) {
                     this.chatScroll += 3;
                  } else {
                     this.chatScroll = this.chatLog.size();
                  }

                  this.repaint();
                  return;
               case LEFT:
                  if (this.chatScroll <= this.chatLog.size() - this.pageLines) {
                     this.chatScroll += this.pageLines;
                  } else {
                     this.chatScroll = this.chatLog.size();
                  }
                  break;
               case RIGHT:
                  if (this.chatScroll >= 2 * this.pageLines) {
                     this.chatScroll -= this.pageLines;
                  } else {
                     this.chatScroll = this.pageLines;
                  }

                  this.repaint();
                  return;
               case DOWN:
                  if (this.chatScroll >= this.pageLines + 3) {
                     this.chatScroll -= 3;
                  } else {
                     this.chatScroll = this.pageLines;
                  }

                  this.repaint();
                  return;
               default:
                  return;
               }
            }
         } else {
            if (this.state > 0) {
               this.closeMenu();
               return;
            }

            if (this.loginStatus != -1) {
               InputBox inputBox = new InputBox("封包内容", "", 100, TextField.ANY, this.midlet, this, "");
               Display.getDisplay(this.midlet).setCurrent(inputBox);
               return;
            }

            this.showMessage("登陆服务器中，请稍后");
            this.startLogin();
         }

         this.repaint();
         return;
      }

      Display.getDisplay(this.midlet).setCurrent(this.connectForm);
   }

   public final void startDefaultTask() {
      if (!ServerConnection.autoRunning && !ServerConnection.running) {
         ServerConnection.running = true;
         ServerConnection.lastKillTime = Starter.now();
         taskTimer = new Timer();
         taskTimer.schedule(new ScheduledTask(this, new TaskAction()), 100L);
      } else {
         this.showMessage("你已经启动了任务，先停止吧!");
      }
   }

   protected final void keyReleased(int keyCode) {
   }

   protected final void keyRepeated(int keyCode) {
   }

   protected final void pointerDragged(int x, int y) {
   }

   protected final void pointerPressed(int x, int y) {
   }

   protected final void pointerReleased(int x, int y) {
   }

   public final void commandAction(Command command, Displayable displayable) {
   }

   public final int getHeight() {
      try {
         String platform;
         // these devices report a wrong canvas height
         if ((platform = System.getProperty("microedition.platform")).indexOf("3230") != -1 || platform.indexOf("7610") != -1) {
            return 208;
         }
      } catch (Exception e) {
      }

      return super.getHeight();
   }

   public final void startLogin() {
      this.loginStatus = 0;
      (new Thread(new LoginTask(this.commandSender, this))).start();
   }

   public final void stopTasks() {
      ServerConnection.stopRequested = true;
      ServerConnection.closed = true;
      this.loginStatus = -1;
      this.commandBar.setRightCommand(loginCommand);
      this.repaint();
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void onRawData(byte[] data) {
      if (Starter.checkFlagB()) {
         return;
      }

      try {
         Vector lines = new Vector();
         boolean hasLines = false;
         boolean cleared = false;
         int pos = 0;

         while(true) {
            // binary packets start with a small length byte; anything else is read as newline-terminated text
            if (pos < data.length - 2 && data[pos] >= 0 && data[pos] <= 8) {
               if (data[pos + 2] == 127) {
                  int nameStart = pos + 3;

                  int nameEnd;
                  for(nameEnd = nameStart; nameEnd < data.length && data[nameEnd] != 0; ++nameEnd) {
                  }

                  // a name that runs to the end of the buffer ends the parse; the lines before it are kept
                  if (nameEnd >= data.length) {
                     pos = data.length;
                     continue;
                  }

                  byte[] name = new byte[nameEnd - nameStart];
                  System.arraycopy(data, nameStart, name, 0, name.length);
                  int next = nameEnd + 1;
                  int bodyLength = (data[next] & 255) + ((data[next + 1] & 255) << 8);
                  next += 2;
                  System.arraycopy(data, next, new byte[bodyLength], 0, bodyLength);
                  pos = next + bodyLength;
                  continue;
               }

               if (data[pos + 2] == 126) {
                  pos = skipString(data, pos + 3);
                  continue;
               }

               if (data[pos + 2] == 125) {
                  pos = skipBlocks(data, pos + 3);
                  continue;
               }

               if (data[pos + 2] == 124) {
                  pos = skipString(data, pos + 3);
                  continue;
               }

               int packetLength = (data[pos] << 8) + (data[pos + 1] & 255) + 2;
               if (pos + packetLength <= data.length) {
                  pos += packetLength;
                  continue;
               }
            }

            int end = pos;

            while(end < data.length) {
               if (data[end] != 10) {
                  ++end;
                  continue;
               }

               if (data[pos] <= -17 && data[pos] >= -64 || data[pos] > 8) {
                  if (!cleared) {
                     cleared = true;
                     hasLines = true;
                     lines.removeAllElements();
                  }

                  byte[] lineBytes = new byte[end - pos];
                  System.arraycopy(data, pos, lineBytes, 0, lineBytes.length);
                  String line = decodeUtf8(lineBytes);

                  try {
                     if (matchesKeyword(line, this.commandSender.getMsgPrefixes(), this.commandSender.getCmdPrefixes())) {
                        this.showMessage(line);
                        this.repaint();
                     }
                  } catch (Exception e) {
                  }

                  lines.addElement(line);
               }

               pos = end + 1;
               break;
            }

            if (end >= data.length) {
               if (hasLines) {
                  this.dispatcher.dispatch(lines);
               }
               return;
            }
         }
      } catch (Exception e) {
      }
   }

   private static String decodeUtf8(byte[] bytes) {
      try {
         return new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return new String(bytes);
      }
   }

   public static byte[] base64Decode(String text) {
      byte[] bytes = text.getBytes();
      int length = bytes.length;
      ByteArrayOutputStream stream = new ByteArrayOutputStream(length);
      int pos = 0;

      while(pos < length) {
         byte first;
         do {
            first = Base64Table.decodeTable[bytes[pos++]];
         } while(pos < length && first == -1);

         if (first == -1) {
            break;
         }

         byte second;
         do {
            second = pos < length ? Base64Table.decodeTable[bytes[pos++]] : -1;
         } while(pos < length && second == -1);

         if (second == -1) {
            break;
         }

         stream.write(first << 2 | (second & 48) >>> 4);

         byte third;
         do {
            byte ch;
            if (pos >= length || (ch = bytes[pos++]) == 61) {
               return stream.toByteArray();
            }

            third = Base64Table.decodeTable[ch];
         } while(pos < length && third == -1);

         if (third == -1) {
            break;
         }

         stream.write((second & 15) << 4 | (third & 60) >>> 2);

         byte fourth;
         do {
            byte ch;
            if (pos >= length || (ch = bytes[pos++]) == 61) {
               return stream.toByteArray();
            }

            fourth = Base64Table.decodeTable[ch];
         } while(pos < length && fourth == -1);

         if (fourth == -1) {
            break;
         }

         stream.write((third & 3) << 6 | fourth);
      }

      return stream.toByteArray();
   }

   private static int skipString(byte[] data, int start) {
      int end;
      for(end = start; end < data.length && data[end] != 0; ++end) {
      }

      if (end == start + 1) {
         return end + 1;
      } else {
         byte[] value = new byte[end - start];
         System.arraycopy(data, start, value, 0, value.length);
         return end + 1;
      }
   }

   // XXTEA decryption; the last word of the decrypted data holds the plain length
   public final byte[] xxteaDecrypt(byte[] data, byte[] key) {
      if (data.length == 0) {
         return data;
      }

      int[] values = toIntArray(data, false);
      int[] keyWords = toIntArray(key, false);
      int last = values.length - 1;
      if (last >= 1) {
         if (keyWords.length < 4) {
            int[] padded = new int[4];
            System.arraycopy(keyWords, 0, padded, 0, keyWords.length);
            keyWords = padded;
         }

         int y = values[0];
         int delta = -1640531527;
         int rounds = 6 + 52 / (last + 1);

         for(int sum = rounds * delta; sum != 0; sum -= delta) {
            int e = sum >>> 2 & 3;

            int p;
            for(p = last; p > 0; --p) {
               int z = values[p - 1];
               y = values[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyWords[p & 3 ^ e] ^ z);
            }

            int z = values[last];
            y = values[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyWords[p & 3 ^ e] ^ z);
         }

         this.initialized = false;
      }

      int capacity = values.length << 2;
      int length;
      if ((length = values[values.length - 1]) > capacity) {
         return null;
      }

      byte[] result = new byte[length];

      for(int index = 0; index < length; ++index) {
         result[index] = (byte)(values[index >>> 2] >>> ((index & 3) << 3));
      }

      return result;
   }

   private static int[] toIntArray(byte[] data, boolean includeLength) {
      int[] result = new int[(data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1];
      int length = data.length;

      for(int index = 0; index < length; ++index) {
         result[index >>> 2] |= (255 & data[index]) << ((index & 3) << 3);
      }

      return result;
   }

   private static int skipBlocks(byte[] data, int pos) {
      byte count = data[pos++];

      for(int index = 0; index < count; ++index) {
         int blockLength = (data[pos] & 255) + ((data[pos + 1] & 255) << 8);
         System.arraycopy(data, pos + 4, new byte[blockLength], 0, blockLength);
         pos += blockLength + 4;
      }

      return pos;
   }

   public static void xorChain(byte[] data, byte seed) {
      for(int index = data.length - 1; index > 0; --index) {
         data[index] = (byte)(data[index] ^ data[index - 1]);
      }

      if (data.length > 0) {
         data[0] = (byte)(data[0] ^ seed);
      }

   }

   public static int readXorShort(byte[] data) {
      return (data[0] & 255) + ((data[1] & 255) << 8) ^ 0xa5a5;
   }

   public final void showMessage(String message) {
      int color = 65280;
      if (message.indexOf("公告:\u001d#") != -1) {
         color = 16776960;
      } else if (message.indexOf("【线】") != -1) {
         color = 16776960;
      } else if (message.indexOf("【圣】") != -1) {
         color = 16711680;
      } else if (message.indexOf("【帮】") != -1) {
         color = 16711935;
      } else if (message.indexOf("【队】") != -1) {
         color = 65535;
      } else if (message.indexOf("<msg>") != -1) {
         color = 16777215;
      } else if (message.indexOf("<msg(name") != -1) {
         color = 65535;
      }

      int start;
      if ((start = message.indexOf("【")) != -1) {
         message = message.substring(start);
      }

      this.addChatLine(message, color);
   }

   public final void addChatLine(String text, int color) {
      if (ServerConnection.displayMode != 2) {
         String[] parts = StringUtil.split(text, ">");
         text = parts[parts.length - 1];
      }

      Font lineFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int lineWidth = 0;
      int lineStart = 0;
      int end = 0;

      // wrap the text into lines that fit the screen width
      for(int index = 0; index < text.length(); ++index) {
         ++end;
         if ((lineWidth += lineFont.charWidth(text.charAt(index))) >= this.getWidth() - 6) {
            this.chatLog.addElement(text.substring(lineStart, index) + "#" + color);
            lineStart = index;
            lineWidth = 0;
         }
      }

      this.chatLog.addElement(text.substring(lineStart, end) + "#" + color);

      while(this.chatLog.size() > 250) {
         this.chatLog.removeElementAt(0);
      }

   }

   private static boolean matchesKeyword(String text, Vector keywords, Vector excludes) {
      boolean found = false;

      for(int index = 0; index < excludes.size(); ++index) {
         if (text.indexOf((String)excludes.elementAt(index)) != -1) {
            return false;
         }
      }

      for(int index = 0; index < keywords.size(); ++index) {
         if (text.indexOf((String)keywords.elementAt(index)) != -1) {
            found = true;
            break;
         }
      }

      return found;
   }

   public final void showPacketMenu(Vector entries) {
      if (this.state != 0) {
         this.closeMenu();
      }

      if (this.menuItems == null) {
         this.menuItems = new Vector();
      } else {
         this.menuItems.removeAllElements();
      }

      for(int index = 0; index < entries.size(); ++index) {
         MenuItem item = new MenuItem((byte)index, ((String[])entries.elementAt(index))[0], false, ((String[])entries.elementAt(index))[1]);
         this.menuItems.addElement(item);
      }

      this.state = 3;
      int size = this.menuItems.size();
      int rows = size > this.maxLines ? this.maxLines : size;
      this.menuWidth = (short)(this.width - 4);
      this.menuHeight = (short)(this.rowHeight * rows);
      this.menuX = (short)((this.width - this.menuWidth) / 2);
      this.menuY = (short)((this.height - this.menuHeight) / 2);
      this.scrollOffset = 0;
      this.cursor = 0;
      this.commandBar.setLeftCommand(selectCommand);
      this.commandBar.setRightCommand(backCommand);
      this.repaint();
   }

   static {
      startCommand = new Command("开始", Command.ITEM, 1);
      selectCommand = new Command("选择", Command.ITEM, 1);
      backCommand = new Command("返回", Command.ITEM, 1);
      sendCommand = new Command("发送", Command.ITEM, 1);
      loginCommand = new Command("登陆", Command.ITEM, 1);
   }
}
