package com.veldanix.pojo;

//下发指令
public class Command {
}
